/*
 * Drives the online statistics screens under Robolectric against a stub data server, which setUp
 * starts before launching the updated main activity and tearDown stops. One test walks from the
 * index list into a table page, then follows a link row to the browser, a url row to a nested page
 * and a video row into the video pane, and finally pages through the MdrPager tabs. The other test
 * stops the server to check that refreshes end their spinners. The helpers details() and table()
 * flush the main looper and wait for a page's table to reach an exact row count before any cell is
 * read.
 */
package com.nortatix.fcmagdeburg.statistiken;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Looper;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.nortatix.fcmagdeburg.R;
import com.nortatix.fcmagdeburg.activities.StartFragment;
import com.nortatix.fcmagdeburg.news.VideoItem;
import com.nortatix.host.Host;
import com.nortatix.stubserver.StubServer;
import com.viewpagerindicator.TitlePageIndicator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OnlinestatistikenTest {
    /**
     * Started fresh for each test; stopping it mid-test is how the failure case simulates an
     * outage.
     */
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
    public void indexPagesRowsAndMdr() {
        Onlinestatistiken index = (Onlinestatistiken) Host.open(main, R.id.nav_onlinestatistiken);
        RecyclerView list = index.getRecyclerView();
        // The adapter fills asynchronously, so wait up to 10000 ms for all three index entries
        // before laying out rows.
        assertTrue(Host.idleUntil(() -> list.getAdapter().getItemCount() == 3, 10000));
        // Lays out every row as a real child view, so the joined texts read next come from what is
        // on screen.
        SpielplanTest.rows(list);
        assertEquals("Torschützen\nZuschauer\nTabelle (MDR)\n", Host.texts(list));
        assertFalse(index.getSwipeRefreshLayout().isRefreshing());

        // a page: bold headers, cells, colours; a url row in the link colour
        list.getChildAt(0).performClick();
        // Clicking the first index row replaces the details fragment; its table has seven rows,
        // with the header at 0 and the link row at 6.
        TableLayout table = table(details(), 7);
        assertEquals("Spieler\nVerein\nTore\n", Host.texts(table.getChildAt(0)));
        assertEquals(Typeface.DEFAULT_BOLD, cell(table, 0, 0).getTypeface());
        assertEquals("Malte Brinkmann\n1. FC Magdeburg\n11\n", Host.texts(table.getChildAt(1)));
        // Only the header row is bold, so a data cell must not carry the bold typeface.
        assertFalse(Typeface.DEFAULT_BOLD.equals(cell(table, 1, 0).getTypeface()));
        // The first cell of a url row takes the link colour resource, while the second cell
        // carries an explicit colour that is checked against a parsed hex value.
        assertEquals(main.getResources().getColor(R.color.schrift_link), cell(table, 1, 0).getCurrentTextColor());
        assertEquals(Color.parseColor("#0069B4"), cell(table, 1, 1).getCurrentTextColor());

        // a link row opens the browser
        table.getChildAt(6).performClick();
        // Robolectric records started activities instead of launching them, so the browser intent
        // is read back from the application shadow.
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://www.dfb.example/3-liga/torjaeger", view.getDataString());

        // a url row opens the nested page, whose video row plays in the video pane
        table.getChildAt(1).performClick();
        // The nested page's table has five rows: row 0 holds only the name and row 4 is the video
        // row.
        TableLayout player = table(details(), 5);
        assertEquals("Malte Brinkmann\n", Host.texts(player.getChildAt(0)));
        player.getChildAt(4).performClick();
        // Flush the looper so the transaction into the video container is committed before it is
        // inspected.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment video = main.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(video instanceof VideoItem);
        // The video row must pass its stream url and title to VideoItem under the argument keys
        // stream and stream_title.
        assertEquals("http://video.clubapp.example/2026_12_12_video812_hq.mp4", video.getArguments().getString("stream"));
        assertEquals("Tore im Video", video.getArguments().getString("stream_title"));

        // the drawer's MDR entry: three pages of the MDR files
        MdrPager mdr = (MdrPager) Host.open(main, R.id.nav_mdr);
        TitlePageIndicator indicator = main.findViewById(R.id.viewPagerIndicator);
        String[] titles = {"Ergebnisse", "Tabelle", "Livestreams"};
        String[] heads = {"19. Spieltag\n1. FC Magdeburg - Hallescher FC 2:0\n", "Pl.\nVerein\nSp.\nTore\nPkt.\n", "Livestreams\n"};
        int[] sizes = {6, 21, 3};
        for (int i = 0; i < 3; i++) {
            // Switching without smooth scrolling takes effect at once, so the indicator title and
            // the page fragment both match index i, and sizes[i] gives that tab's row count.
            mdr.getViewPager().setCurrentItem(i, false);
            assertEquals(titles[i], indicator.getTitle());
            // Pager page fragments are tagged android:switcher:<pager id>:<position>, which is how
            // the fragment for tab i is found.
            TableLayout page = table(mdr.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager1 + ":" + i), sizes[i]);
            assertEquals(heads[i], Host.texts(page.getChildAt(0)));
        }
    }

    @Test
    public void serverDownStopsTheSpinner() {
        // a shown page stays as it was when a pull to refresh fails
        Host.open(main, R.id.nav_mdr);
        // Takes the pager's first child fragment as the shown page and waits for its six rows
        // before the server goes down.
        Fragment page = main.getSupportFragmentManager().findFragmentById(R.id.details).getChildFragmentManager().getFragments().get(0);
        TableLayout table = table(page, 6);
        server.stop();
        SwipeRefreshLayout swipe = page.getView().findViewById(R.id.swipeRefreshLayout1);
        swipe.setRefreshing(true);
        ((OnlinestatistikenItem) page).onRefresh();
        assertTrue(Host.idleUntil(() -> !swipe.isRefreshing(), 10000));
        assertEquals(6, table.getChildCount());

        // the index from the start: empty, spinner stopped
        Onlinestatistiken index = (Onlinestatistiken) Host.open(main, R.id.nav_onlinestatistiken);
        // Opened after the outage, the index must still stop its spinner and show zero entries.
        assertTrue(Host.idleUntil(() -> !index.getSwipeRefreshLayout().isRefreshing(), 10000));
        assertEquals(0, index.getRecyclerView().getAdapter().getItemCount());
    }

    /**
     * Runs pending main-looper work, including fragment transactions, then returns whatever
     * fragment sits in the details container.
     */
    private Fragment details() {
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.details);
    }

    /** The page's table once it holds rows rows. */
    private static TableLayout table(Fragment page, int rows) {
        // A newly added fragment may not have created its view yet, so wait for it first; then
        // wait for the exact row count so that a partial fill is not taken as the final table.
        assertTrue(Host.idleUntil(() -> page.getView() != null, 5000));
        TableLayout table = page.getView().findViewById(R.id.tableLayout1);
        assertTrue(Host.idleUntil(() -> table.getChildCount() == rows, 10000));
        return table;
    }

    /**
     * Expects every table child to be a TableRow of TextViews; row and column are zero-based, so
     * cell(table, 1, 0) is the first cell below the header.
     */
    private static TextView cell(TableLayout table, int row, int column) {
        return (TextView) ((TableRow) table.getChildAt(row)).getChildAt(column);
    }
}
