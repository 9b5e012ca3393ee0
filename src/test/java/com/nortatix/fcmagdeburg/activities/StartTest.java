/*
 * Robolectric tests of app start and of the update dialog, each run against a StubServer started
 * and stopped around it. The first test follows a first launch from the changelog to the home
 * screen with 25 news rows loaded, then a second launch through Startbild with the splash turned
 * off. The second test checks that a dialog shown by myDialogFragment keeps its title when another
 * dialog is created and is shown again after activity recreation.
 */
package com.nortatix.fcmagdeburg.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import androidx.preference.PreferenceManager;

import com.nortatix.fcmagdeburg.MyContentProvider;
import com.nortatix.fcmagdeburg.R;
import com.nortatix.fcmagdeburg.news.DashboardPagerNews;
import com.nortatix.fcmagdeburg.views.myDialogFragment;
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
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Host.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Counts every row behind NEWS_URI. Try-with-resources closes the cursor once the count is
     * read.
     */
    static int newsCount() {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
                .query(Uri.parse(MyContentProvider.NEWS_URI), null, null, null, null)) {
            return c.getCount();
        }
    }

    @Test
    public void firstStartShowsChangelogThenHomeAndSecondStartKeepsData() {
        StringBuilder log = new StringBuilder();
        // The launch is expected to record the changelog text into log, which the next assertion
        // searches.
        StartFragment main = Host.launch(log);
        assertTrue(log.toString(), log.toString().contains("Neu in Version"));
        assertEquals("Startseite", main.getToolbar().getTitle().toString());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.details) instanceof DashboardPagerNews);
        // Both conditions must hold together: the news table reaches 25 rows and the home pane
        // shows the given headline. assertTrue fails if the limit of 20000 passes first.
        assertTrue(Host.idleUntil(() -> newsCount() == 25 && Host.texts(main.findViewById(R.id.details)).contains("Personallage vor dem Jahresabschluss"), 20000));

        // second start without the splash: no dialog, the main screen at once, the data kept
        PreferenceManager.getDefaultSharedPreferences(main).edit().putBoolean("prefs_show_startscreen", false).commit();
        // With the preference off, building Startbild must start StartFragment directly. That
        // intent is taken from Robolectric's record of started activities and used to build the
        // next activity.
        Robolectric.buildActivity(Startbild.class).setup();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(StartFragment.class.getName(), next.getComponent().getClassName());
        // The latest dialog Robolectric knows of must not be showing, so the second start brought
        // up no dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        StartFragment again = Robolectric.buildActivity(StartFragment.class, next).setup().get();
        assertTrue(again.getSupportFragmentManager().findFragmentById(R.id.details) instanceof DashboardPagerNews);
        // The count stays 25, so the second start neither clears nor duplicates the stored news.
        assertEquals(25, newsCount());
    }

    @Test
    public void updateDialogKeepsItsTextAndFollowsTheActivity() {
        // The dialog is hosted by TestActivity, so the main screen plays no part in this test.
        ActivityController<TestActivity> controller = Robolectric.buildActivity(TestActivity.class).setup();
        TestActivity act = controller.get();
        // Only this first dialog is shown through the fragment manager; the second is created but
        // never shown.
        myDialogFragment.createDialog(act, "Aktualisierung", "Bitte warten", 0, false).show(act.getSupportFragmentManager(), null);
        // a second dialog made before the first builds its window
        myDialogFragment.createDialog(act, "Bitte warten", "Seite wird geladen...", 0, true);
        // Idling the main looper runs the pending show. The latest dialog must then still carry
        // the first dialog's title.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Aktualisierung", shadowOf(dialog).getTitle().toString());

        // a rotation builds the retained dialog again, on the new activity
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Aktualisierung", shadowOf(dialog).getTitle().toString());
        // Comparing the dialog's base context by identity with controller.get() after recreate
        // proves the window is bound to the new activity instance, not the destroyed one.
        assertTrue(((ContextWrapper) dialog.getContext()).getBaseContext() == controller.get());
    }
}
