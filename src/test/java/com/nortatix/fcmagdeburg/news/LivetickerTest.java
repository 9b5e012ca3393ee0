/*
 * Checks the live-ticker screen opened from the navigation drawer: the ticker page loaded into a
 * WebView, the live table and games built from the server's JSON, the toolbar's auto-refresh
 * toggles, the swipe layout with three pages, and how Back walks web history before leaving. The
 * expected table and games are fetched with Download.fetchString before the screen opens, and
 * checkTables compares every row of both tables with them. details idles the main looper before
 * reading the fragment in R.id.details.
 */
package com.nortatix.fcmagdeburg.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.nortatix.fcmagdeburg.Download;
import com.nortatix.fcmagdeburg.R;
import com.nortatix.fcmagdeburg.activities.StartFragment;
import com.nortatix.host.Host;
import com.nortatix.stubserver.StubServer;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LivetickerTest {
    /**
     * The URL the ticker WebView must load, in the single layout and in the swipe layout.
     */
    private static final String TICKER = "http://1.matchfeed.example/liveticker.html";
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
    public void tickerTableGamesMenuLayoutsAndBack() throws Exception {
        // Element 0 of this array holds the table rows and element 1 the games, as checkTables
        // reads them.
        JSONArray live = new JSONArray(Download.fetchString("http://android.clubapp.example/mdr_tabelle_live.php"));
        View screen = Host.open(main, R.id.nav_liveticker).getView();
        assertEquals(TICKER, shadowOf((WebView) screen.findViewById(R.id.liveticker_webview)).getLastLoadedUrl());
        checkTables(screen, live);

        // The toolbar actions run as if chosen; each one answers with a toast whose text is
        // checked.
        main.getToolbar().getMenu().performIdentifierAction(R.id.toolbar_webview_refresh_30, 0);
        assertEquals("AutoRefresh aktivert", ShadowToast.getTextOfLatestToast());
        main.getToolbar().getMenu().performIdentifierAction(R.id.toolbar_webview_refresh_0, 0);
        assertEquals("AutoRefresh deaktivert", ShadowToast.getTextOfLatestToast());

        // the swipe layout: ticker, table and games as pages
        main.getToolbar().getMenu().performIdentifierAction(R.id.toolbar_layout_4, 0);
        Fragment ticker = details();
        // The rebuilt fragment carries its layout resource in the "layout" argument.
        assertEquals(R.layout.fragment_liveticker_4, ticker.getArguments().getInt("layout"));
        ViewPager pager = ticker.getView().findViewById(R.id.liveticker_pager);
        // Three pages: ticker, table and games.
        assertEquals(3, pager.getAdapter().getCount());
        WebView web = pager.findViewById(R.id.liveticker_webview);
        assertEquals(TICKER, shadowOf(web).getLastLoadedUrl());
        checkTables(pager, live);
        // Leaving the ticker page pauses its WebView; with smoothScroll false the page switches at
        // once.
        pager.setCurrentItem(1, false);
        assertTrue(shadowOf(web).wasOnPauseCalled());
        pager.setCurrentItem(0, false);

        // Back after a link returns to the ticker, Back again leaves to the home screen
        shadowOf(web).pushEntryToHistory(TICKER);
        // The client is asked directly to follow a link, as a tap would. The history entries are
        // pushed by hand so that the back step has a page to return to.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://1.matchfeed.example/spiel.html");
        assertEquals("http://1.matchfeed.example/spiel.html", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).pushEntryToHistory("http://1.matchfeed.example/spiel.html");
        // The first Back goes back inside the WebView and keeps the ticker fragment; the second
        // leaves to the home screen.
        main.onBackPressed();
        assertEquals(TICKER, web.getUrl());
        assertEquals(ticker, details());
        main.onBackPressed();
        assertTrue(details() instanceof DashboardPagerNews);
    }

    /** The live table and games of the server's file, in order, with their marks. */
    private static void checkTables(View screen, JSONArray live) throws Exception {
        // Both tables are looked up inside the given view, so the same check works on the single
        // screen and inside the pager.
        TableLayout table = screen.findViewById(R.id.liveticker_table_table), games = screen.findViewById(R.id.liveticker_table_games);
        JSONArray rows = live.getJSONArray(0), plays = live.getJSONArray(1);
        // each table starts with its title
        assertTrue(Host.idleUntil(() -> table.getChildCount() == rows.length() + 1 && games.getChildCount() == plays.length() + 1, 10000));
        for (int i = 0; i < rows.length(); i++) {
            JSONArray r = rows.getJSONArray(i);
            View row = table.getChildAt(i + 1);
            // Column 10 holds flags: bit 64 selects ▼, otherwise 32 selects •, otherwise 16
            // selects ▲, otherwise no symbol. For example, 96 gives ▼ because 64 is tested first.
            int bits = r.getInt(10);
            String symbol = (bits & 64) != 0 ? "▼" : (bits & 32) != 0 ? "•" : (bits & 16) != 0 ? "▲" : "";
            // Host.texts ends each text of the row with a newline. The order is column 0, the
            // symbol, then columns 1, 2, 8 and 9.
            assertEquals(r.getString(0) + "\n" + symbol + "\n" + r.getString(1) + "\n" + r.getString(2) + "\n" + r.getString(8) + "\n" + r.getString(9) + "\n", Host.texts(row));
            // For the indicator, bit 2 takes precedence over bit 1; with neither set, the
            // background colour must be 0.
            int bar = (bits & 2) != 0 ? 0xffff0000 : (bits & 1) != 0 ? 0xff00ff00 : 0;
            assertEquals(bar, ((ColorDrawable) row.findViewById(R.id.liveticker_table_table_indicator).getBackground()).getColor());
            // Bit 4 switches the team name to its other ARGB colour.
            assertEquals((bits & 4) != 0 ? 0xff0069b4 : 0xff000000, ((TextView) row.findViewById(R.id.liveticker_table_table_name)).getCurrentTextColor());
        }
        for (int i = 0; i < plays.length(); i++) {
            JSONArray g = plays.getJSONArray(i);
            View row = games.getChildAt(i + 1);
            // A game row shows columns 0 and 1, then 2 and 3, then 5 before 4, each pair on its
            // own line.
            assertEquals(g.getString(0) + " " + g.getString(1) + "\n" + g.getString(2) + " " + g.getString(3) + "\n" + g.getString(5) + " " + g.getString(4) + "\n", Host.texts(row));
            // Bit 4 of column 6 switches the result's text colour.
            assertEquals((g.getInt(6) & 4) != 0 ? 0xff0069b4 : 0xff000000, ((TextView) row.findViewById(R.id.liveticker_table_games_result)).getCurrentTextColor());
        }
    }

    private Fragment details() {
        // Idles first so that pending fragment transactions, such as those started by Back, are
        // finished.
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.details);
    }
}
