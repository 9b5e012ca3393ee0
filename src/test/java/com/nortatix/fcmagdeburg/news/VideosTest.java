/*
 * Drives the app's video screens under Robolectric, with a stub server running. The screens
 * covered are the list in its three layouts and its paging, playback in the pane and in the older
 * pager and player activity, casting to a device, and the list of the second drawer host. Before
 * each test, setUp reads the server's video rows from the TSV file, sorts them by _id, highest
 * first, and starts the server and then the app. Every assertion compares the UI with that sorted
 * list by position. The helpers open the list and wait until it holds every row, lay the whole
 * list out at once, and tap views or pick popup entries, then give the main thread time to settle.
 */
package com.nortatix.fcmagdeburg.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.VideoView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.IntroductoryOverlay;
import com.nortatix.fcmagdeburg.FragmentEditor;
import com.nortatix.fcmagdeburg.MyContentProvider;
import com.nortatix.fcmagdeburg.R;
import com.nortatix.fcmagdeburg.activities.ExpandedControlsActivity;
import com.nortatix.fcmagdeburg.activities.FcmTVPlayerAct;
import com.nortatix.fcmagdeburg.activities.StartFragment;
import com.nortatix.fcmagdeburg.kotlin.FragmentVideoItem;
import com.nortatix.fcmagdeburg.kotlin.FragmentVideoList;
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
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideosTest {
    /**
     * The application Robolectric creates for each test; preferences, system services and the
     * content resolver are all reached through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Started in setUp and stopped in tearDown so no test leaves it running; a test may also add
     * rows to it with put before opening the list.
     */
    private StubServer server;
    /**
     * The main activity; the opened fragments are looked up through its support fragment manager
     * under R.id.details or R.id.container.
     */
    private StartFragment main;
    /** The server's videos, newest first: [changed, _id, datum, titel, text, file, file_hq, quelle, ...]. */
    private final List<String[]> videos = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Lines starting with # are skipped; the split limit of -1 keeps trailing empty fields, so
        // a row whose last columns are blank still has all its indices.
        for (String line : Files.readAllLines(Paths.get("stubs/server/data/videos.tsv")))
            if (!line.startsWith("#")) videos.add(line.split("\t", -1));
        // Sorts on _id (column 1) parsed as a number, highest first, so videos.get(i) is the row
        // expected at list position i; as strings, "9" would sort above "10".
        videos.sort(Comparator.comparing((String[] r) -> Integer.parseInt(r[1])).reversed());
        // The server is started before the app is launched, so it is already up when the app
        // starts.
        server = Host.startServer();
        main = Host.launchUpdated();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    private int count() {
        try (Cursor c = app.getContentResolver().query(Uri.parse(MyContentProvider.VIDEO_URI), null, null, null, null)) {
            return c == null ? 0 : c.getCount();
        }
    }

    /**
     * Opens the list from the drawer's videos entry, then waits up to 5 s until the adapter holds
     * as many items as videos has rows.
     */
    private RecyclerView openVideos() {
        RecyclerView rv = ((VideosList) Host.open(main, R.id.nav_videos)).getRecyclerView();
        Host.idleUntil(() -> rv.getAdapter().getItemCount() == videos.size(), 5000);
        return rv;
    }

    /** Lays the whole list out, as if scrolled through, and returns its rows. */
    private static List<View> rows(RecyclerView rv) {
        // A fixed width of 480 px and a height of 200000 px make the RecyclerView lay out every
        // row at once instead of only those a screen would show, so getChildCount covers the whole
        // adapter.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 200000);
        List<View> out = new ArrayList<>();
        // Children come in layout order, top to bottom, so with nothing scrolled index i is
        // adapter position i.
        for (int i = 0; i < rv.getChildCount(); i++) out.add(rv.getChildAt(i));
        return out;
    }

    /**
     * Builds the HQ URL from the file_hq column (index 6); the SD URL checked below is built the
     * same way from the file column (index 5).
     */
    private static String hq(String[] v) {
        return "http://video.videohost.example/" + v[6] + ".mp4";
    }

    private static void tap(View v) {
        v.performClick();
        // The condition never holds, so the wait cannot end early; posted main-thread work from
        // the click gets its chance to run.
        Host.idleUntil(() -> false, 100);
    }

    /**
     * Depth-first search returning the first view of the given type, the view itself checked
     * before its children; gives null when nothing matches, for instance for a plain view of
     * another type.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        return null;
    }

    /** Picks entry index of the popup menu shown last. */
    private void pickFromPopup(int index) {
        // The popup's content view is searched for its ListView; the click passes no view, only
        // the position and its item id.
        ListView list = find(shadowOf(app).getLatestPopupWindow().getContentView(), ListView.class);
        list.performItemClick(null, index, list.getItemIdAtPosition(index));
        Host.idleUntil(() -> false, 100);
    }

    @Test
    public void listNewestFirstInThreeLayoutsAndOlderPageAtTheEnd() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posts notification 2 so the test can check below that opening the list removes it.
        nm.notify(2, new Notification());
        // A stored count of 3 new videos, which opening the list must reset to 0.
        prefs().edit().putInt(app.getString(R.string.prefs_count_videos), 3).commit();
        // An extra row with _id 700 that is not in videos; it may only show up once the list loads
        // the page older than its last row.
        server.put("videos", 700, "01.10.2026", "Archiv: Saisonauftakt", "Alt.", "video700_sd", "video700_hq", "MDR", "03:00", 10, 30, "12:00", "");
        RecyclerView rv = openVideos();
        assertNull(shadowOf(nm).getNotification(2));
        assertEquals(0, prefs().getInt(app.getString(R.string.prefs_count_videos), -1));

        List<String> expected = new ArrayList<>();
        // The text expected for each row: title, date and source (columns 3, 2 and 7), each
        // followed by a newline.
        for (String[] r : videos) expected.add(r[3] + "\n" + r[2] + "\n" + r[7] + "\n");
        int[] items = {R.id.menu_fcmtv_card, R.id.menu_fcmtv_list, R.id.menu_fcmtv_full};
        Class<?>[] roots = {CardView.class, android.widget.LinearLayout.class, android.widget.FrameLayout.class};
        // l runs over the card, list and full layouts; layout 0 is the one shown first, so only
        // layouts 1 and 2 are picked from the toolbar menu.
        for (int l = 0; l < 3; l++) {
            if (l > 0) main.getToolbar().getMenu().performIdentifierAction(items[l], 0);
            List<String> texts = new ArrayList<>();
            // subList keeps only the server's rows and leaves out any row laid out after them.
            for (View row : rows(rv).subList(0, videos.size())) {
                assertEquals(roots[l], row.getClass());
                texts.add(Host.texts(row));
            }
            assertEquals(expected, texts);
        }
        // The full layout was picked last, and the stored display value 2 matches its index in
        // items.
        assertEquals(2, prefs().getInt("fcmtv_display", -1));

        // the last row bound brought the page older than its _id
        assertTrue(Host.idleUntil(() -> rv.getAdapter().getItemCount() == videos.size() + 1, 10000));
        // Laid out again, the extra row comes last, below every row of videos.
        List<View> all = rows(rv);
        assertTrue(Host.texts(all.get(all.size() - 1)).startsWith("Archiv: Saisonauftakt\n"));
    }

    @Test
    public void tapPlaysInThePaneAndInTheOldPlayer() {
        RecyclerView rv = openVideos();
        // Position 1, the second newest video, so the row to compare with is videos.get(1).
        tap(rows(rv).get(1));
        String[] v = videos.get(1);
        // The player pane is shown in the container, not in details, so it is found under
        // R.id.container.
        VideoItem pane = (VideoItem) main.getSupportFragmentManager().findFragmentById(R.id.container);
        assertEquals(v[3], pane.title.getText().toString());
        assertTrue(ShadowDialog.getLatestDialog().isShowing()); // the info shown once
        ShadowDialog.getLatestDialog().dismiss();

        // autoplay starts the HQ file; the quality popup switches to SD
        ShadowVideoView video = shadowOf((VideoView) pane.mVideoView);
        assertEquals(hq(v), video.getVideoPath());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        tap(pane.mButtonQuality);
        pickFromPopup(1);
        assertEquals("http://video.videohost.example/" + v[5] + ".mp4", video.getVideoPath());
        // an error falls back to the other quality once, not twice
        video.getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        video.getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        // Traced: the first error switches SD back to HQ, the second causes no further switch, so
        // the path stays HQ.
        assertEquals(hq(v), video.getVideoPath());

        // played to the end, a tap on play loads the video again (the spinner shows until it is ready)
        video.getOnCompletionListener().onCompletion(null);
        tap(pane.mButtonPlay);
        assertEquals(View.VISIBLE, pane.mProgressLoading.getVisibility());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        // share offers the HQ url; fullscreen, then Back minimises
        tap(pane.getView().findViewById(R.id.share));
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the share intent, whose text is the HQ URL.
        assertEquals(hq(v), ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        // a drag down past 50dp and back again is no tap: the controls stay as they are
        int controls = pane.mVideoControls.getVisibility();
        // Each pair is an action and a y position at x 10: down at 20, a move to 220 (200 px
        // down), back to 30, and up at 30, so the pointer passes the limit but ends only 10 px
        // from where it started.
        for (float[] e : new float[][]{{MotionEvent.ACTION_DOWN, 20}, {MotionEvent.ACTION_MOVE, 220}, {MotionEvent.ACTION_MOVE, 30}, {MotionEvent.ACTION_UP, 30}})
            pane.mView.onTouchEvent(MotionEvent.obtain(0, 0, (int) e[0], 10, e[1], 0));
        Host.idleUntil(() -> false, 100);
        assertEquals(controls, pane.mVideoControls.getVisibility());
        tap(pane.mButtonFullscreen);
        assertEquals(2, pane.mView.getDisplayMode());
        // below a toolbar, say, the fullscreen header still fills the pane from its own top
        View header = pane.getView().findViewById(R.id.viewHeader);
        // Moves the pane 48 px down; the header's top and bottom are relative to its parent, so 0
        // and the pane's height show it still fills the pane.
        pane.mView.layout(0, 48, pane.mView.getWidth(), 48 + pane.mView.getHeight());
        assertEquals(0, header.getTop());
        assertEquals(pane.mView.getHeight(), header.getBottom());
        main.onBackPressed();
        assertEquals(0, pane.mView.getDisplayMode());

        // with the old player the tap opens the old pager on that same video; Play HQ starts FcmTVPlayerAct
        prefs().edit().putBoolean(app.getString(R.string.prefs_use_old_videoplayer), true).commit();
        // With the old player switched on, row 3 opens the older pager in details instead of the
        // pane.
        tap(rows(rv).get(3));
        v = videos.get(3);
        VideoItemOldPager old = (VideoItemOldPager) main.getSupportFragmentManager().findFragmentById(R.id.details);
        // Waits up to 3 s for the pager to reach page 3, the tapped position; the assertion after
        // it makes a timeout fail at that point.
        Host.idleUntil(() -> old.getViewPager().getCurrentItem() == 3, 3000);
        assertEquals(3, old.getViewPager().getCurrentItem());
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", which
        // finds the fragment shown on page 3.
        VideoItemOld page = (VideoItemOld) old.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager1 + ":3");
        assertEquals(v[3], page.mTitle.getText().toString());
        tap(page.mPlay);
        pickFromPopup(0);
        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals(FcmTVPlayerAct.class.getName(), play.getComponent().getClassName());

        // Share HQ sends the url as text, a YouTube video its link; with an external player Play views an mp4 video
        tap(page.mShare);
        pickFromPopup(0);
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(hq(v), share.getStringExtra(Intent.EXTRA_TEXT));
        // Called directly with a link instead of an mp4 URL, so the share intent carries that link
        // as plain text.
        page.shareVideo("https://www.youtube.com/watch?v=fcm");
        share = shadowOf(app).getNextStartedActivity();
        assertEquals("text/plain", share.getType());
        assertEquals("https://www.youtube.com/watch?v=fcm", share.getStringExtra(Intent.EXTRA_TEXT));
        // With prefs_use_own_videoplayer on, entry 0 of the play popup starts an intent with the
        // HQ URL as data and video/mp4 as type; the flag is reset afterwards so it cannot affect
        // later steps.
        prefs().edit().putBoolean("prefs_use_own_videoplayer", true).commit();
        tap(page.mPlay);
        pickFromPopup(0);
        Intent external = shadowOf(app).getNextStartedActivity();
        assertEquals(Uri.parse(hq(v)), external.getData());
        assertEquals("video/mp4", external.getType());
        prefs().edit().putBoolean("prefs_use_own_videoplayer", false).commit();

        // FcmTVPlayerAct plays its url once prepared and closes at the end
        ActivityController<FcmTVPlayerAct> player = Robolectric.buildActivity(FcmTVPlayerAct.class, play).setup();
        ShadowVideoView screen = shadowOf((VideoView) player.get().findViewById(R.id.fcmTVPlayer_VideoView));
        assertEquals(hq(v), screen.getVideoURIString());
        screen.getOnPreparedListener().onPrepared(null);
        assertEquals(ShadowVideoView.START, screen.getCurrentVideoState());
        screen.getOnCompletionListener().onCompletion(null);
        assertTrue(player.get().isFinishing());
    }

    @Test
    public void withACastSessionATapLoadsTheVideoOnTheDevice() {
        RecyclerView rv = openVideos();
        VideosList list = (VideosList) main.getSupportFragmentManager().findFragmentById(R.id.details);
        // The cast button in the toolbar is visible before any session is started.
        assertTrue(main.getToolbar().getMenu().findItem(R.id.media_route_menu_item).isVisible());
        // Starts a cast session through the shared CastContext; the list is expected to show its
        // introductory overlay, read from its private field mIntroductoryOverlay.
        CastSession session = CastContext.getSharedInstance(main).getSessionManager().startSession("Wohnzimmer");
        Host.idleUntil(() -> false, 100);
        assertTrue(((IntroductoryOverlay) ReflectionHelpers.getField(list, "mIntroductoryOverlay")).isShowing());

        tap(rows(rv).get(2));
        String[] v = videos.get(2);
        // While a session is running, the tap opens no local player; the video goes to the
        // session's remote media client as a load request instead.
        assertNull(main.getSupportFragmentManager().findFragmentById(R.id.container));
        MediaInfo media = session.getRemoteMediaClient().getLastLoadRequest().getMediaInfo();
        // The cast content id and the image URL are also built from the file_hq column (index 6),
        // but on hosts other than the URL the pane plays.
        assertEquals("http://media.fanapp.example/" + v[6] + ".mp4", media.getContentId());
        assertEquals("video/mp4", media.getContentType());
        assertEquals(v[3], media.getMetadata().getString(MediaMetadata.KEY_TITLE));
        assertEquals("http://video.clubapp.example/pics/" + v[6] + ".jpg", media.getMetadata().getImages().get(0).getUrl().toString());

        // the expanded controls show the cast video and stop the session
        ExpandedControlsActivity controls = Robolectric.buildActivity(ExpandedControlsActivity.class).setup().get();
        assertEquals(v[3] + "\n", Host.texts(controls.findViewById(R.id.expanded_title)));
        controls.findViewById(R.id.expanded_stop).performClick();
        assertNull(CastContext.getSharedInstance(main).getSessionManager().getCurrentCastSession());
        assertTrue(controls.isFinishing());
    }

    @Test
    public void kotlinVideoListPlaysTheTappedVideo() {
        // the video list of the second drawer host, shown here in the main screen
        FragmentEditor.with(main).setFragment(FragmentVideoList.class).replace();
        Host.idleUntil(() -> false, 100);
        // The list's RecyclerView is found under R.id.recyclerView inside the fragment now shown
        // in details.
        RecyclerView rv = main.getSupportFragmentManager().findFragmentById(R.id.details).getView().findViewById(R.id.recyclerView);
        assertTrue(Host.idleUntil(() -> rv.getAdapter().getItemCount() == videos.size(), 5000));
        tap(rows(rv).get(1));
        // The fragment for the tapped video replaces the list in the same details container.
        FragmentVideoItem item = (FragmentVideoItem) main.getSupportFragmentManager().findFragmentById(R.id.details);
        // The video view sits directly under the fragment's root view.
        assertSame(item.getView(), item.getVideoView().getParent());
        // Its URL also comes from column 6 of the tapped row, on another host and port.
        assertEquals("http://video.club-app.example:81/" + videos.get(1)[6] + ".mp4", shadowOf(item.getVideoView()).getVideoURIString());
    }
}
