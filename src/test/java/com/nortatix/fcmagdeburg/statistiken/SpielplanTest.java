/*
 * Checks the schedule and table screens against the stub server: the club's six-tab game pager and
 * its row popups, the league schedule with its jump dialog and crest taps, and the tables pager,
 * which is compared field by field with the JSON the server returns for update 0. setUp starts the
 * server and launches the updated activity, and tearDown stops the server. Lists are read through
 * rows(), which forces one very tall layout so that every RecyclerView row exists as a child at
 * once. page(), list(), first(), details() and popup() locate fragments and views after the looper
 * runs, and the other screen tests reuse rows().
 */
package com.nortatix.fcmagdeburg.statistiken;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nortatix.fcmagdeburg.Download;
import com.nortatix.fcmagdeburg.R;
import com.nortatix.fcmagdeburg.activities.StartFragment;
import com.nortatix.host.Host;
import com.nortatix.stubserver.StubServer;
import com.viewpagerindicator.TitlePageIndicator;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SpielplanTest {
    private StubServer server;
    private StartFragment main;

    @Before
    public void setUp() throws Exception {
        server = Host.startServer();
        main = Host.launchUpdated();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void clubGamesTabsAndPopup() {
        SpieltagePager pager = (SpieltagePager) Host.open(main, R.id.nav_spielplan_fcm);
        TitlePageIndicator indicator = main.findViewById(R.id.viewPagerIndicator);
        String[] titles = {"Alle Spiele", "Liga", "Hinrunde", "Rückrunde", "Pokal", "Testspiele"};
        // Expected rows per tab: 48 games in all, 38 league matchdays split 19 and 19 between the
        // halves, 5 cup games and 5 friendlies, since 38 + 5 + 5 = 48.
        int[] sizes = {48, 38, 19, 19, 5, 5};
        for (int i = 0; i < 6; i++) {
            List<View> rows = rows(page(pager, i));
            assertEquals(titles[i], indicator.getTitle());
            // The tab title doubles as the assertion message, so a wrong count names its tab.
            assertEquals(titles[i], sizes[i], rows.size());
            // crests arrive from the server
            assertTrue(Host.idleUntil(() -> rows.stream().allMatch(r -> ((ImageView) r.findViewById(R.id.spieltagWappen)).getDrawable() != null), 10000));
            for (int k = 0; k < rows.size(); k++) {
                String t = Host.texts(rows.get(k));
                // The league and first-half tabs number matchdays from row position k + 1. The
                // second-half tab starts at matchday 20, so its row 0 is matchday 20 and its row
                // 18 is matchday 38.
                if (i == 1 || i == 2) assertTrue(t, t.startsWith("Liga " + (k + 1) + ". Spieltag"));
                if (i == 3) assertTrue(t, t.startsWith("Liga " + (k + 20) + ". Spieltag"));
                if (i == 4) assertTrue(t, t.startsWith("DFB-Pokal") || t.startsWith("FSA-Pokal"));
                if (i == 5) assertTrue(t, t.startsWith("Testspiel"));
            }
        }
        // all games by date: friendlies before the season, cup games between the matchdays
        List<View> all = rows(page(pager, 0));
        // The all-games tab is ordered by date: row 0 is a friendly and row 7 a cup game. The last
        // row, 47, is a league game with an unknown kickoff shown as ??:?? and no score shown as
        // -:-. The .* skips whatever precedes the date on that line.
        assertTrue(Host.texts(all.get(0)).matches("Testspiel\n.* 27\\.06 15:00 A\nSV Fortuna Magdeburg\n0:9\n"));
        assertTrue(Host.texts(all.get(7)).matches("DFB-Pokal\n.* 16\\.08 18:00 H\nSV Werder Bremen\n2:1\n"));
        assertTrue(Host.texts(all.get(47)).matches("Liga 38\\. Spieltag\n.* 15\\.05 \\?\\?:\\?\\? A\nHallescher FC\n-:-\n"));

        // a league game: the popup offers the opponent's schedule and the matchday
        ListView popup = popup(rows(page(pager, 1)).get(3));
        assertEquals("Spielplan des Spieltags", popup.getAdapter().getItem(0).toString());
        assertEquals("Spielplan MSV Duisburg", popup.getAdapter().getItem(1).toString());
        // Item 1 opens the opponent's season schedule in the details container: 38 rows, each
        // naming that club.
        popup.performItemClick(null, 1, 0);
        List<View> plan = rows(list(details()));
        assertEquals(38, plan.size());
        for (View r : plan) assertTrue(Host.texts(r).contains("MSV Duisburg"));

        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // After Back the page and rows are fetched again rather than reusing the earlier views;
        // item 0 then scrolls the league schedule to matchday 4.
        popup(rows(page(pager, 1)).get(3)).performItemClick(null, 0, 0);
        assertTrue(Host.texts(first(list(details()))).startsWith("4. Spieltag\n"));

        // a cup game hides both items
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // For a cup game the popup adapter holds no items at all.
        assertEquals(0, popup(rows(page(pager, 4)).get(0)).getAdapter().getCount());
    }

    @Test
    public void leagueScheduleJumpsAndFilters() {
        Spielplan plan = (Spielplan) Host.open(main, R.id.nav_spielplan_liga);
        List<View> rows = rows(list(plan));
        // 38 matchdays of 10 games each gives 380 rows.
        assertEquals(380, rows.size());
        // by matchday and date, a header where the matchday changes, the time for a game not yet played
        for (int k = 0; k < rows.size(); k++)
            assertEquals(k % 10 == 0, Host.texts(rows.get(k)).startsWith((k / 10 + 1) + ". Spieltag\n"));
        // Only every tenth row carries a matchday header. Row 222 is the third game of matchday 23
        // (222 / 10 = 22, plus 1), so it shows just the pairing, with a date and time in place of
        // a score because it is unplayed.
        assertEquals("1. Spieltag\nMSV Duisburg 4:4 FC Energie Cottbus\n", Host.texts(rows.get(0)));
        assertEquals("FC Ingolstadt 04 30.01.2027 00:00 VfB Stuttgart II\n", Host.texts(rows.get(222)));
        assertTrue(Host.idleUntil(() -> rows.stream().allMatch(r -> ((ImageView) r.findViewById(R.id.spieltagWappenHeim)).getDrawable() != null
                && ((ImageView) r.findViewById(R.id.spieltagWappenGast)).getDrawable() != null), 10000));

        // Fires the toolbar's jump item directly and reads the dialog it opens from Robolectric's
        // latest-dialog shadow.
        main.getToolbar().getMenu().performIdentifierAction(R.id.menu_spielplan_springe, 0);
        AlertDialog jump = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(38, jump.getListView().getAdapter().getCount());
        // The adapter items print as a map with a single NAME entry; index 4 is matchday 5.
        assertEquals("{NAME=Spieltag 5}", jump.getListView().getAdapter().getItem(4).toString());
        jump.getListView().performItemClick(null, 4, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // After the jump, the first visible row must be the matchday 5 header.
        assertTrue(Host.texts(first(list(plan))).startsWith("5. Spieltag\n"));

        // Tapping the away crest of row 0 opens that club's schedule: 38 rows, each naming it.
        rows.get(0).findViewById(R.id.spieltagWappenGast).performClick();
        List<View> club = rows(list(details()));
        assertEquals(38, club.size());
        for (View r : club) assertTrue(Host.texts(r).contains("FC Energie Cottbus"));
    }

    @Test
    public void tablesInPlaceOrder() throws Exception {
        // Fetches the same update payload the app reads. Element 3 holds one array per table, each
        // made of rows whose field 0 is a colour and fields 1 to 5 are texts.
        JSONArray tables = new JSONArray(Download.fetchString("http://android.clubapp.example/update/0")).getJSONArray(3);
        TabellePager pager = (TabellePager) Host.open(main, R.id.nav_tabelle);
        TitlePageIndicator indicator = main.findViewById(R.id.viewPagerIndicator);
        // The pager has one page per table in the payload.
        assertEquals(tables.length(), pager.getViewPager().getAdapter().getCount());
        for (int t = 0; t < tables.length(); t++) {
            pager.getViewPager().setCurrentItem(t, false);
            assertEquals("Tabelle " + (t + 1), indicator.getTitle());
            List<View> rows = rows(list(pager.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager1 + ":" + t)));
            assertEquals(tables.getJSONArray(t).length(), rows.size());
            for (int k = 0; k < rows.size(); k++) {
                JSONArray r = tables.getJSONArray(t).getJSONArray(k);
                // The first column is the 1-based position taken from row order, not from the
                // payload, so row k = 0 shows 1; fields 1 to 5 follow as the other columns.
                assertEquals((k + 1) + "\n" + r.getString(1) + "\n" + r.getString(2) + "\n" + r.getString(3) + "\n" + r.getString(4) + "\n" + r.getString(5) + "\n",
                        Host.texts(rows.get(k)));
                // Field 0 is parsed with Color.parseColor and must equal the row's background
                // ColorDrawable colour.
                assertEquals(Color.parseColor(r.getString(0)), ((ColorDrawable) rows.get(k).getBackground()).getColor());
            }
            assertTrue(Host.idleUntil(() -> rows.stream().allMatch(r -> ((ImageView) r.findViewById(R.id.tabelle_wappen)).getDrawable() != null), 10000));
        }
    }

    private static View first(RecyclerView rv) {
        // Maps the first visible adapter position to its view; this needs a LinearLayoutManager,
        // or the cast fails.
        return rv.getLayoutManager().findViewByPosition(((LinearLayoutManager) rv.getLayoutManager()).findFirstVisibleItemPosition());
    }

    private Fragment details() {
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.details);
    }

    private static ListView popup(View row) {
        // Clicking the row shows a popup window; once the looper has run, its content view is
        // taken as the ListView of choices.
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static RecyclerView page(SpieltagePager pager, int i) {
        pager.getViewPager().setCurrentItem(i, false);
        // A condition that never holds turns idleUntil into a fixed 300 ms wait for the page
        // change to settle.
        Host.idleUntil(() -> false, 300);
        return list(pager.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager1 + ":" + i));
    }

    private static RecyclerView list(Fragment f) {
        return f.getView().findViewById(R.id.recyclerView);
    }

    /** All rows of the list, laid out at once. */
    public static List<View> rows(RecyclerView rv) {
        // The same fixed 300 ms wait lets pending adapter updates land before the forced layout.
        Host.idleUntil(() -> false, 300);
        // Measuring and laying out at 1080 by 100000 pixels makes the RecyclerView bind a child
        // for every item that fits in that height, so these lists appear whole in getChildCount.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 100000);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) out.add(rv.getChildAt(i));
        return out;
    }
}
