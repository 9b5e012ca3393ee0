/*
 * Tests the settings screen, its data sub-screen and About, each opened from the drawer header's
 * icons in the main activity launched in setUp with a stub server running. A further test covers
 * the settings activity resetting the next update time when it is left. The helpers click a header
 * icon or a preference and idle the main looper so the change has run, then read the fragment in
 * details. autoUpdate switches auto update in the data sub-screen, may set an interval, and backs
 * out of both screens, because the alarm is checked only after settings is left. The tests check
 * the alarm, the intro, the forum categories, the video player choice, the ringtone, clearing the
 * database, and the licence and changelog texts.
 */
package com.nortatix.fcmagdeburg.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Typeface;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.SwitchPreference;

import com.nortatix.fcmagdeburg.MyContentProvider;
import com.nortatix.fcmagdeburg.Preferences;
import com.nortatix.fcmagdeburg.R;
import com.nortatix.fcmagdeburg.UpdateService;
import com.nortatix.fcmagdeburg.activities.ActEinstellungen;
import com.nortatix.fcmagdeburg.activities.IntroActivity;
import com.nortatix.fcmagdeburg.activities.StartFragment;
import com.nortatix.fcmagdeburg.news.DashboardPagerNews;
import com.nortatix.host.Host;
import com.nortatix.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

/** Settings and About, opened from the drawer header's icons. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private StubServer server;
    private Application app;
    private StartFragment main;

    @Before
    public void setUp() throws Exception {
        server = Host.startServer();
        app = RuntimeEnvironment.getApplication();
        main = Host.launchUpdated();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment details() {
        return main.getSupportFragmentManager().findFragmentById(R.id.details);
    }

    private Fragment header(int icon) {
        // Clicking a header icon replaces the fragment in details; idling first lets that
        // transaction run.
        main.findViewById(icon).performClick();
        idle();
        return details();
    }

    private int count(String uri) {
        try (Cursor c = app.getContentResolver().query(Uri.parse(uri), null, null, null, null)) {
            return c.getCount();
        }
    }

    private <T extends Preference> T click(Einstellungen settings, String key) {
        T p = settings.findPreference(key);
        // Idling after the click puts any new screen or dialog in place before the caller reads
        // it.
        p.performClick();
        idle();
        return p;
    }

    private String pref(int key) {
        // Reads a string preference through the app's Preferences wrapper; gives null when it is
        // unset.
        return Preferences.with(app).name(key).getString(null);
    }

    /** Settings, data screen: switches auto update (and sets the interval), then Back leaves the data screen, then settings. */
    private void autoUpdate(boolean on, String interval) {
        Einstellungen settings = (Einstellungen) header(R.id.nav_settings);
        click(settings, "screen_data");
        // no Google Play services under Robolectric: push is disabled and says why
        SwitchPreference push = settings.findPreference(app.getString(R.string.prefs_auto_update_push));
        assertFalse(push.isEnabled());
        assertTrue(push.getSummary().toString().startsWith("Nicht verfügbar"));
        // The click toggles the switch, so the caller's expected value must be the opposite of its
        // state before.
        assertEquals(on, ((SwitchPreference) click(settings, app.getString(R.string.prefs_auto_update_enabled))).isChecked());
        // The value is set on the ListPreference directly; with "60", settings() expects an alarm
        // interval of 60 * 60000 + 1 ms.
        if (interval != null) ((ListPreference) settings.findPreference(app.getString(R.string.prefs_auto_update_time))).setValue(interval);
        // The first Back leaves the data sub-screen but keeps the same fragment, whose root screen
        // has no key; the second Back leaves settings.
        main.onBackPressed();
        assertNull(settings.getPreferenceScreen().getKey());
        assertSame(settings, details());
        main.onBackPressed();
        idle();
    }

    @Test
    public void settings() {
        Einstellungen settings = (Einstellungen) header(R.id.nav_settings);
        assertEquals("Einstellungen", main.getToolbar().getTitle());
        assertTrue(Host.texts(settings.getListView()).contains("Intro anzeigen"));
        for (String key : new String[]{"screen_data", "prefs_use_own_videoplayer_button", "prefs_forum_switch_use_tapatalk",
                "prefs_forum_cat_webview", "prefs_forum_cat_tapatalk", "prefs_spende", "prefs_fancard_about_agb", "prefs_fancard_about_impressum"})
            assertNotNull(key, settings.findPreference(key));

        // auto update on and leaving arms the alarm for UpdateService, off cancels it
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        // No alarm is scheduled before auto update is switched on.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        autoUpdate(true, "60");
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(UpdateService.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // 60 minutes in milliseconds plus 1: 3600000 + 1 = 3600001.
        assertEquals(60 * 60000 + 1, alarm.interval);
        autoUpdate(false, null);
        // Switched off, leaving settings cancels the alarm, so none remains.
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        // the intro opens and its button closes it, back to the settings
        settings = (Einstellungen) header(R.id.nav_settings);
        click(settings, "show_intro");
        Intent intro = shadowOf(app).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), intro.getComponent().getClassName());
        assertTrue(intro.getBooleanExtra("started_by_preference", false));
        // Opening the intro from settings also sets is_first_launch to false.
        assertFalse(Preferences.with(app).name("is_first_launch").getBoolean(true));
        IntroActivity introScreen = Robolectric.buildActivity(IntroActivity.class, intro).setup().get();
        introScreen.findViewById(R.id.intro_close).performClick();
        assertTrue(introScreen.isFinishing());
        // Closing the intro leaves the same settings fragment in details.
        assertSame(settings, details());

        // the forum switch enables one of the two categories; AGB opens the browser
        PreferenceCategory web = settings.findPreference("prefs_forum_cat_webview"), tapatalk = settings.findPreference("prefs_forum_cat_tapatalk");
        // The first preference of each category shows which one is enabled; toggling the switch
        // swaps them.
        assertTrue(web.getPreference(0).isEnabled());
        assertFalse(tapatalk.getPreference(0).isEnabled());
        click(settings, "prefs_forum_switch_use_tapatalk");
        assertFalse(web.getPreference(0).isEnabled());
        assertTrue(tapatalk.getPreference(0).isEnabled());
        click(settings, app.getString(R.string.prefs_fancard_about_agb));
        assertEquals(app.getString(R.string.prefs_fancard_url_about_agb), shadowOf(app).getNextStartedActivity().getDataString());

        // the own video player: the apps that play video, item 0 clears the choice
        ResolveInfo player = new ResolveInfo();
        player.activityInfo = new ActivityInfo();
        ApplicationInfo info = player.activityInfo.applicationInfo = new ApplicationInfo();
        info.packageName = info.processName = player.activityInfo.packageName = "org.example.player";
        info.nonLocalizedLabel = "Player";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW).setType("video/*"), player);
        Preference chooser = click(settings, app.getString(R.string.prefs_use_own_videoplayer_button));
        // Item 1 is that app; its label and package are stored, and the label becomes the summary.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        assertEquals("Player", pref(R.string.prefs_use_own_videoplayer_name));
        assertEquals("org.example.player", pref(R.string.prefs_use_own_videoplayer_intent));
        assertEquals("Player", chooser.getSummary());
        click(settings, app.getString(R.string.prefs_use_own_videoplayer_button));
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        assertNull(pref(R.string.prefs_use_own_videoplayer_name));
        assertNull(pref(R.string.prefs_use_own_videoplayer_intent));

        // the notification sound from the ringtone picker is stored
        click(settings, "screen_data");
        click(settings, app.getString(R.string.prefs_auto_update_sound_file));
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
        // -1 is Activity.RESULT_OK; the picked URI is stored as the sound file.
        shadowOf(main).receiveResult(picker, -1, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, Uri.parse("content://media/internal/audio/media/7")));
        assertEquals("content://media/internal/audio/media/7", pref(R.string.prefs_auto_update_sound_file));

        // clearing the database empties the tables and says so
        click(settings, app.getString(R.string.prefs_clear_database));
        assertEquals("Datenbank wurde geleert", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle());
        assertEquals(0, count(MyContentProvider.NEWS_URI));
        assertEquals(0, count(MyContentProvider.VIDEO_URI));
        // Clearing also resets the last update time to "0".
        assertEquals("0", pref(R.string.prefs_auto_update_last_update_time));
        main.onBackPressed();
    }

    @Test
    public void aboutShowsLicenceAndChangelog() {
        // reached from the settings' data screen; Back then goes home
        click((Einstellungen) header(R.id.nav_settings), "screen_data");
        About about = (About) header(R.id.nav_about);
        assertEquals("About", main.getToolbar().getTitle());
        TextView licence = about.getView().findViewById(R.id.textAboutLicense);
        Spanned text = (Spanned) licence.getText();
        ClickableSpan[] link = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(1, link.length);
        // Exactly one link, on the word "hier".
        assertEquals("hier", text.subSequence(text.getSpanStart(link[0]), text.getSpanEnd(link[0])).toString());

        Spanned changelog = (Spanned) ((TextView) about.getView().findViewById(R.id.textAboutChangelog)).getText();
        // The shown text starts with the version line, carries one bold span on it and one
        // underline span, and contains no "*".
        assertTrue(changelog.toString(), changelog.toString().startsWith("Version 2.9.6\n\n•Neue Startseite mit News und Videos\n•Einstellungen"));
        StyleSpan bold = changelog.getSpans(0, changelog.length(), StyleSpan.class)[0];
        assertEquals(Typeface.BOLD, bold.getStyle());
        assertEquals("Version 2.9.6", changelog.subSequence(changelog.getSpanStart(bold), changelog.getSpanEnd(bold)).toString());
        assertEquals(1, changelog.getSpans(0, changelog.length(), UnderlineSpan.class).length);
        assertFalse(changelog.toString().contains("*"));

        main.onBackPressed();
        idle();
        // Back from About leads to the news dashboard, not to the settings screen opened before
        // it.
        assertTrue(details() instanceof DashboardPagerNews);
    }

    @Test
    public void settingsActivityTellsTheAlarmOfANewInterval() {
        // One day ahead; with auto update on, the activity must replace this value when it is
        // left.
        long later = System.currentTimeMillis() + 86400000L;
        Preferences.with(app).name(R.string.prefs_auto_update_enabled).set(true);
        Preferences.with(app).name(R.string.prefs_auto_update_next_update).set(later);
        ActivityController<ActEinstellungen> settings = Robolectric.buildActivity(ActEinstellungen.class).setup();
        // The interval is changed while the activity is open, so only its leaving can react to it.
        Preferences.with(app).name(R.string.prefs_auto_update_time).set("60");
        settings.get().finish();
        // finish followed by pause runs the activity's path for being left.
        settings.pause();
        idle();
        // the next update is set anew from the new interval, within the hour
        assertTrue(Preferences.with(app).name(R.string.prefs_auto_update_next_update).getLong(0L) <= System.currentTimeMillis() + 3600000L);
    }
}
