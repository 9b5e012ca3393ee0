/*
 * Robolectric tests of the main activity StartFragment, run against a StubServer that Host starts
 * before each test and that is stopped after it. Setup launches the activity and waits until the
 * details pane shows the word Personallage, so each test begins on the loaded home screen. The
 * tests walk the drawer's screens and external links, the double back press that exits, a
 * notification intent, rotation and recreation, and the fifty-row list of TestActivity.
 */
package com.nortatix.fcmagdeburg.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.nortatix.fcmagdeburg.R;
import com.nortatix.fcmagdeburg.news.DashboardPagerNews;
import com.nortatix.fcmagdeburg.news.LivetickerNew;
import com.nortatix.fcmagdeburg.news.NewsTotal;
import com.nortatix.fcmagdeburg.news.VideosList;
import com.nortatix.fcmagdeburg.statistiken.MdrPager;
import com.nortatix.fcmagdeburg.statistiken.Onlinestatistiken;
import com.nortatix.fcmagdeburg.statistiken.Spielplan;
import com.nortatix.fcmagdeburg.statistiken.SpieltagePager;
import com.nortatix.fcmagdeburg.statistiken.TabellePager;
import com.nortatix.fcmagdeburg.verein.Kader;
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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private StubServer server;
    private ActivityController<StartFragment> controller;
    private StartFragment main;

    @Before
    public void setUp() throws Exception {
        server = Host.startServer();
        controller = Host.launchController(null);
        main = controller.get();
        // Host.idleUntil is given a limit of 20000, and its result is not asserted here.
        Host.idleUntil(() -> Host.texts(main.findViewById(R.id.details)).contains("Personallage"), 20000);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Returns the fragment currently placed in the details container, the pane the drawer swaps.
     */
    private Fragment shown() {
        return main.getSupportFragmentManager().findFragmentById(R.id.details);
    }

    private Menu drawer() {
        return ((NavigationView) main.findViewById(R.id.navigation)).getMenu();
    }

    @Test
    public void drawerItemsOpenTheirScreensAndLinksAndBackReturnsHome() {
        // Pairs each drawer item id with the fragment class it must open. For each pair the loop
        // checks the class, a toolbar title equal to the item's title, and that back returns to
        // DashboardPagerNews with the first drawer item checked again.
        Object[][] screens = {{R.id.nav_presse, NewsTotal.class}, {R.id.nav_videos, VideosList.class},
                {R.id.nav_spielplan_fcm, SpieltagePager.class}, {R.id.nav_spielplan_liga, Spielplan.class},
                {R.id.nav_tabelle, TabellePager.class}, {R.id.nav_onlinestatistiken, Onlinestatistiken.class},
                {R.id.nav_mdr, MdrPager.class}, {R.id.nav_liveticker, LivetickerNew.class}, {R.id.nav_kader, Kader.class}};
        for (Object[] screen : screens) {
            Fragment f = Host.open(main, (Integer) screen[0]);
            assertEquals(screen[1], f.getClass());
            assertEquals(drawer().findItem((Integer) screen[0]).getTitle(), main.getToolbar().getTitle());
            main.onBackPressed();
            // Idling the main looper lets the fragment transaction posted by onBackPressed
            // complete before the pane is inspected.
            shadowOf(main.getMainLooper()).idle();
            assertTrue(shown() instanceof DashboardPagerNews);
            assertTrue(drawer().getItem(0).isChecked());
        }

        // Expected substrings of the four link items' view intents, matched by index with ids
        // below. contains lets the scheme or extra parameters around them differ.
        String[] links = {"https://community.example/forum", "eventimsports.de/ols/fcm/de/einzelkarten",
                "eventimsports.de/ols/fcm/de/zweitmarkt", "https://merch.example"};
        int[] ids = {R.id.nav_forum, R.id.nav_tickets_day, R.id.nav_tickets_fan, R.id.nav_fanshop};
        for (int i = 0; i < ids.length; i++) {
            Host.open(main, ids[i]);
            // Link items open no fragment; they start an ACTION_VIEW activity, which Robolectric
            // records and getNextStartedActivity takes from its queue.
            Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertTrue(view.getDataString(), view.getDataString().contains(links[i]));
        }

        // On the home screen the first back press only shows a toast and keeps the activity; the
        // second finishes it.
        main.onBackPressed();
        assertEquals("Drücke doppelt auf 'Zurück' zum Beenden", ShadowToast.getTextOfLatestToast());
        assertTrue(!main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void notificationIntentRotationAndRecreationKeepTheScreen() {
        Host.open(main, R.id.nav_presse);
        // A new intent with extra id 1, arriving while the press screen is shown, must switch the
        // pane back to the home screen.
        controller.newIntent(new Intent(main, StartFragment.class).putExtra("id", 1));
        shadowOf(main.getMainLooper()).idle();
        assertTrue(shown() instanceof DashboardPagerNews);

        Host.open(main, R.id.nav_videos);
        // The banner view is kept so the test can show that the configuration change rebuilds the
        // layout: afterwards the adView lookup returns a different object.
        Object banner = main.findViewById(R.id.adView);
        // The +land qualifier switches to landscape before configurationChange, so the activity
        // goes through a real configuration change, and the Videos title must survive it.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        assertNotSame(banner, main.findViewById(R.id.adView));
        assertEquals("Videos", main.getToolbar().getTitle().toString());

        // recreate replaces the activity instance, so main is fetched again. The title and the
        // checked drawer item must come from saved state.
        controller.recreate();
        main = controller.get();
        assertEquals("Videos", main.getToolbar().getTitle().toString());
        assertTrue(drawer().findItem(R.id.nav_videos).isChecked());
    }

    @Test
    public void testActivityListsFiftyRows() {
        // TestActivity is built on its own. Measuring and laying out the list at 480 by 4000 makes
        // it create child views that the test can read.
        TestActivity test = Robolectric.buildActivity(TestActivity.class).setup().get();
        RecyclerView list = test.findViewById(R.id.testRecycler);
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        assertEquals(50, list.getAdapter().getItemCount());
        assertEquals("pos: 0", ((TextView) list.getChildAt(0).findViewById(R.id.testText)).getText().toString());
    }
}
