/*
 * Exercises the home dashboard shown after launch against a StubServer whose tab-separated data
 * files are also read directly to build the expected values. home waits for a newly built
 * DashboardPagerNews with rows and no running update; pull fires the swipe-refresh listener; click
 * and tick advance the main looper so that timers and image loads run. The first test checks the
 * video slider, the next-match box and the news list, then opens an article. The second checks a
 * refresh by pull, a push followed by a resume, and a failed refresh after the server stops.
 */
package com.nortatix.fcmagdeburg.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.FirebaseMessaging;
import com.nortatix.fcmagdeburg.R;
import com.nortatix.fcmagdeburg.activities.StartFragment;
import com.nortatix.fcmagdeburg.model.ModelFcmTV;
import com.nortatix.host.Host;
import com.nortatix.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/** The home screen DashboardPagerNews, from the start, on the server stand-in's data. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private StubServer server;
    /**
     * The activity launched by setUp; its fragment manager holds the home screen in R.id.details
     * and the dialog tagged "waitdialog".
     */
    private StartFragment main;

    @Before
    public void setUp() throws Exception {
        server = Host.startServer();
        main = Host.launch(null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Rows of a data file of the server, without the change time. */
    private static List<String[]> data(String set) throws Exception {
        // Skips empty lines and lines starting with #, and drops the first tab-separated column.
        // The split limit of -1 keeps trailing empty columns, so the indexes stay fixed:
        // "t\ta\tb\t" gives {"a", "b", ""}.
        return Files.readAllLines(Paths.get("stubs/server/data", set + ".tsv")).stream()
                .filter(l -> !l.isEmpty() && !l.startsWith("#")).map(l -> l.substring(l.indexOf('\t') + 1).split("\t", -1))
                .collect(Collectors.toList());
    }

    /** Waits until the home screen shown is not old, has its news rows and no update runs. */
    private DashboardPagerNews home(Fragment old) {
        // Passing the previous fragment makes the wait last until a different instance replaces
        // it, so a rebuild is seen rather than the old screen.
        assertTrue(Host.idleUntil(() -> {
            Fragment f = fm().findFragmentById(R.id.details);
            return f instanceof DashboardPagerNews && f != old && f.getView() != null
                    && rows(f).getChildCount() > 0 && fm().findFragmentByTag("waitdialog") == null;
        }, 20000));
        return (DashboardPagerNews) fm().findFragmentById(R.id.details);
    }

    private FragmentManager fm() {
        return main.getSupportFragmentManager();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The user pulls the list down: the layout's refresh listener runs; WaitForUpdateDialog shows. */
    private void pull(Fragment home) {
        // The listener is read from the private mListener field and called directly, because
        // setRefreshing on the layout does not notify it.
        SwipeRefreshLayout swipe = home.getView().findViewById(R.id.swipeRefreshLayout1);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        // Runs the dialog's pending transaction now so that the lookup by tag can find it.
        fm().executePendingTransactions();
        assertNotNull(fm().findFragmentByTag("waitdialog"));
    }

    private static ViewGroup rows(Fragment home) {
        return home.getView().findViewById(R.id.linearLayout1);
    }

    private static String title(ViewGroup rows, int i) {
        return text(rows.getChildAt(i), R.id.textViewNewstitle);
    }

    /** Lets 100 ms pass on the device's clock (Picasso delivers in batches). */
    private static boolean tick() {
        // Returns true so it can lead an && condition and advance the clock on every poll.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return true;
    }

    private static void click(View v) {
        // Idles the main looper so that work posted by the click, such as fragment transactions,
        // runs before the next check.
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsNewestVideosNextMatchAndNewsAndOpensAnArticle() throws Exception {
        DashboardPagerNews home = home(null);

        // slider: the five newest videos, newest first, each with its thumbnail
        List<String[]> videos = data("videos");
        // Sorts video rows by their first column as a number, highest first. Parsing matters,
        // because as strings "99" would sort above "100".
        videos.sort(Comparator.comparing((String[] r) -> Integer.parseInt(r[0])).reversed());
        ViewPager pager = home.getView().findViewById(R.id.viewPager1);
        assertEquals(5, pager.getAdapter().getCount());
        // arrows wrap, the slider advances after 15 s
        click(home.getView().findViewById(R.id.imageViewLeftArrow));
        // Left from page 0 wraps round to the last page, 4; right from 4 wraps back to 0.
        assertEquals(4, pager.getCurrentItem());
        click(home.getView().findViewById(R.id.imageViewRightArrow));
        assertEquals(0, pager.getCurrentItem());
        // Fifteen seconds of looper time move the slider on by one page, from 0 to 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals(1, pager.getCurrentItem());
        // a tap opens that video over the content
        click(home.getView().findViewById(R.id.imageView));
        Fragment video = fm().findFragmentById(R.id.container);
        assertTrue(video instanceof VideoItem);
        // The tapped video is on page 1, so its parcel must carry the title in column 2 of the
        // second-newest row.
        assertEquals(videos.get(1)[2], ((ModelFcmTV) video.getArguments().getParcelable("map")).getTitel());
        for (int i = 0; i < 5; i++) {
            // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", which
            // is how each page's fragment is found.
            Fragment page = home.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager1 + ":" + i);
            assertEquals(videos.get(i)[2], text(page.getView(), R.id.textFcmTVViewerTitle));
            ImageView thumb = page.getView().findViewById(R.id.imageViewVideo);
            // Each thumbnail loads asynchronously; tick advances time on every poll until a
            // drawable is set.
            assertTrue(Host.idleUntil(() -> tick() && thumb.getDrawable() != null, 10000));
        }

        // next match: the first game after now, the crest on the opponent's side, date and countdown in turn
        SimpleDateFormat key = new SimpleDateFormat("yyyy.MM.dd HH:mm");
        // With keys formatted as yyyy.MM.dd HH:mm, plain string comparison orders them in time.
        String now = key.format(new Date());
        List<String[]> games = new ArrayList<>();
        // From spiele, column 2 becomes the time key and column 4 the side marker compared with
        // "H" below.
        for (String[] g : data("spiele")) games.add(new String[]{g[2], g[4]});
        // From spielplan, only games with CLUB in column 2 (home) or column 3 (away) count. The
        // key is the first 16 characters of column 4 with '-' turned into '.', so yyyy-MM-dd
        // HH:mm:ss becomes yyyy.MM.dd HH:mm.
        for (String[] g : data("spielplan"))
            if (g[2].equals(StubServer.CLUB) || g[3].equals(StubServer.CLUB))
                games.add(new String[]{g[4].substring(0, 16).replace('-', '.'), g[2].equals(StubServer.CLUB) ? "H" : "A"});
        // Games at or before the current minute are dropped, and min then picks the earliest of
        // the rest.
        games.removeIf(g -> g[0].compareTo(now) <= 0);
        String[] next = Collections.min(games, Comparator.comparing((String[] g) -> g[0]));
        View match = home.getView().findViewById(R.id.relativeLayout2);
        // For a home game the crest is expected in imageView2, otherwise in imageView1.
        ImageView crest = match.findViewById(next[1].equals("H") ? R.id.imageView2 : R.id.imageView1);
        assertTrue(Host.idleUntil(() -> tick() && crest.getDrawable() != null, 10000));
        TextView matchText = match.findViewById(R.id.textViewMatchCenter);
        String date = new SimpleDateFormat("E dd.MM.yyyy HH:mm").format(key.parse(next[0]));
        // Kickoff in epoch seconds, to compare with the countdown shown.
        long target = key.parse(next[0]).getTime() / 1000;
        boolean sawDate = false, sawCountdown = false;
        // the text ticks each second; date and countdown take turns every ten seconds of wall time
        for (int s = 0; s < 30 && !(sawDate && sawCountdown); s++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            String text = matchText.getText().toString();
            Matcher m = Pattern.compile("(\\d+)T:(\\d\\d)H:(\\d\\d)M:(\\d\\d)S").matcher(text);
            if (m.matches()) {
                // Converts days, hours, minutes and seconds into seconds: 3T:04H:05M:06S gives ((3
                // * 24 + 4) * 60 + 5) * 60 + 6 = 273906.
                long left = ((Long.parseLong(m.group(1)) * 24 + Long.parseLong(m.group(2))) * 60 + Long.parseLong(m.group(3))) * 60 + Long.parseLong(m.group(4));
                // Allows two seconds of drift between the screen's reading of the clock and this
                // one.
                assertTrue(text, Math.abs(left - (target - System.currentTimeMillis() / 1000)) <= 2);
                sawCountdown = true;
            } else {
                assertEquals(date, text);
                sawDate = true;
            }
            // A real sleep, because the alternation follows wall time and not the looper clock. At
            // most 30 steps give at least 15 seconds, enough to cross one switch.
            Thread.sleep(500);
        }
        assertTrue(sawDate && sawCountdown);

        // news: the eleven newest, newest first, with source and date
        List<String[]> news = data("news");
        // The key is column 1 followed by column 0 as one string, so rows sort by date and then by
        // id text, descending.
        news.sort(Comparator.comparing((String[] r) -> r[1] + r[0]).reversed());
        ViewGroup rows = rows(home);
        assertEquals(11, rows.getChildCount());
        for (int i = 0; i < 11; i++) assertEquals(news.get(i)[3], title(rows, i));
        // The yyyy-MM-dd date is rewritten as dd.MM.yyyy after the source and " vom ".
        String[] d = news.get(0)[1].split("-");
        assertEquals(news.get(0)[2] + " vom " + d[2] + "." + d[1] + "." + d[0],
                text(rows.getChildAt(0), R.id.text2));
        ImageView source = rows.getChildAt(0).findViewById(R.id.imageView1);
        assertTrue(Host.idleUntil(() -> tick() && source.getDrawable() != null, 10000));

        // a tap on a row checks "Presse" and opens that article in NewsTotal
        click(rows.getChildAt(2));
        // Item 1 of the navigation drawer's menu must become checked.
        assertTrue(((NavigationView) main.findViewById(R.id.navigation)).getMenu().getItem(1).isChecked());
        assertTrue(fm().findFragmentById(R.id.details) instanceof NewsTotal);
        // The condition never holds, so this only lets 500 ms pass for the pager to settle; the
        // result is ignored.
        Host.idleUntil(() -> false, 500);
        NewsPager newsPager = (NewsPager) fm().findFragmentByTag("newspager");
        ViewPager articles = newsPager.getView().findViewById(R.id.viewPager1);
        // The row tapped was at index 2, so the pager opens on page 2.
        assertEquals(2, articles.getCurrentItem());
        Fragment article = newsPager.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager1 + ":2");
        assertEquals(news.get(2)[3], text(article.getView(), R.id.textNewsViewerTitle));
    }

    @Test
    public void refreshesOnPullAndPushAndKeepsTheScreenWhenTheServerIsDown() throws Exception {
        DashboardPagerNews home = home(null);

        // a pull after the server gained a row shows it on top
        server.put("news", 4301, "2026-12-31", "MDR", "Silvester in der Arena", "Text", "", 0, "10:00");
        pull(home);
        // Passing the old fragment waits for the rebuilt screen, which must show the new row
        // first.
        home = home(home);
        assertEquals("Silvester in der Arena", title(rows(home), 0));

        // a push counted news: on return the home resets the counts and is rebuilt
        FirebaseMessaging.getInstance().subscribeToTopic("fetch_data");
        // Only a news count is sent; the push stores it under prefs_count_news.
        FirebaseMessaging.getInstance().sendToTopic("fetch_data", Collections.singletonMap("news", "1"));
        // the user leaves the app and comes back
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        // Calls Activity's performResume(boolean, String) by reflection so that the activity runs
        // its resume path after the pause.
        ReflectionHelpers.callInstanceMethod(Activity.class, main, "performResume",
                ReflectionHelpers.ClassParameter.from(boolean.class, false), ReflectionHelpers.ClassParameter.from(String.class, "back"));
        home = home(home);
        // The -1 default makes a missing key fail the check; the count must have been stored as 0.
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(main).getInt("prefs_count_news", -1));

        // server down: the dialog closes, the screen stays as it was
        String before = Host.texts(rows(home));
        server.stop();
        pull(home);
        // The dialog must close even though the update cannot reach the server.
        assertTrue(Host.idleUntil(() -> fm().findFragmentByTag("waitdialog") == null, 20000));
        // The same fragment instance stays in place, so no rebuild happened.
        assertSame(home, fm().findFragmentById(R.id.details));
        SwipeRefreshLayout swipe = home.getView().findViewById(R.id.swipeRefreshLayout1);
        // The spinner is off and the layout still accepts another pull.
        assertFalse(swipe.isRefreshing());
        assertTrue(swipe.isEnabled());
        assertEquals(before, Host.texts(rows(home)));
    }
}
