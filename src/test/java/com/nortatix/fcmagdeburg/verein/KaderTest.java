/*
 * Tests the squad screens. The drawer's squad list is checked against the roster JSON the stub
 * server serves, and the player page is checked in a PictureViewer with its web view. Further
 * cases cover the page's state across activity recreation, an outage that leaves the list empty,
 * and the KaderFragment list in a bare TestActivity across a rotation and a server stop. setUp
 * starts the server and launches the updated activity, and tearDown stops the server. details()
 * flushes the main looper before it reads the details container, and waitFor() advances the looper
 * clock for images that arrive after a delay.
 */
package com.nortatix.fcmagdeburg.verein;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nortatix.fcmagdeburg.Download;
import com.nortatix.fcmagdeburg.FragmentEditor;
import com.nortatix.fcmagdeburg.R;
import com.nortatix.fcmagdeburg.activities.StartFragment;
import com.nortatix.fcmagdeburg.activities.TestActivity;
import com.nortatix.fcmagdeburg.kotlin.KaderFragment;
import com.nortatix.fcmagdeburg.statistiken.SpielplanTest;
import com.nortatix.fcmagdeburg.views.PictureViewer;
import com.nortatix.host.Host;
import com.nortatix.stubserver.StubServer;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class KaderTest {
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
    public void squadListPlayerPageAndBack() throws Exception {
        // The expected roster comes from the same url the screen loads. Each entry is an array:
        // fields 0, 1, 2 and 5 appear on a row, and field 8 builds the player page url.
        JSONArray players = new JSONArray(Download.fetchString("http://1.team-server.example/bilder/spieler/current/kader.php"));
        Kader kader = (Kader) Host.open(main, R.id.nav_kader);
        RecyclerView list = kader.getRecyclerView();
        // The list fills asynchronously, so wait until it holds one item per roster entry.
        assertTrue(Host.idleUntil(() -> list.getAdapter().getItemCount() == players.length(), 10000));
        List<View> rows = SpielplanTest.rows(list);
        assertEquals(players.length(), rows.size());
        for (int i = 0; i < rows.size(); i++) {
            JSONArray p = players.getJSONArray(i);
            // A row shows the number zero-padded to two digits followed by field 1, then fields 2
            // and 5 on their own lines; number 7, for example, prints as 07.
            assertEquals(String.format("%02d %s\n%s\n%s\n", p.getInt(0), p.getString(1), p.getString(2), p.getString(5)), Host.texts(rows.get(i)));
        }
        // the photos come through Picasso
        assertTrue(waitFor(() -> rows.stream().allMatch(r -> ((ImageView) r.findViewById(R.id.image)).getDrawable() != null)));
        assertFalse(kader.getSwipeRefreshLayout().isRefreshing());

        // a tap right after a refresh replaced the list, before the next layout, is ignored
        Kader.KaderAdapter adapter = (Kader.KaderAdapter) list.getAdapter();
        // Passing the adapter its own data makes it replace its list; the click that follows,
        // before any new layout, must leave the Kader list in details.
        adapter.setData(adapter.data);
        rows.get(1).performClick();
        assertTrue(details() instanceof Kader);

        // a tap opens the player's page; a PDF link goes to another app; Back returns to the list
        SpielplanTest.rows(list).get(1).performClick();
        Fragment page = details();
        assertTrue(page instanceof PictureViewer);
        WebView web = page.getView().findViewById(R.id.webView1);
        // The player page url is built from field 8 of the second roster entry.
        assertEquals("https://www.fupa.net/spieler/-" + players.getJSONArray(1).getInt(8) + ".html", shadowOf(web).getLastLoadedUrl());
        // Calling the web view client with a PDF url must send it out as an ACTION_VIEW intent
        // instead of loading it in place.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.fupa.net/spieler/plan.pdf");
        Intent pdf = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, pdf.getAction());
        assertEquals("https://www.fupa.net/spieler/plan.pdf", pdf.getDataString());
        main.onBackPressed();
        assertTrue(details() instanceof Kader);
        // Back must restore the full list with one row per player.
        assertEquals(players.length(), SpielplanTest.rows(((Kader) details()).getRecyclerView()).size());
        // the left page's scroll listener went with it: a scroll on the list no longer reaches it
        ((PictureViewer) page).getSwipeRefreshLayout().setEnabled(false);
        // Disables the left page's swipe layout and fires the window's scroll-changed dispatch by
        // reflection. The assertion holds only if no listener of the left page turns the layout
        // back on.
        ReflectionHelpers.callInstanceMethod(main.getWindow().getDecorView().getViewTreeObserver(), "dispatchOnScrollChanged");
        assertFalse(((PictureViewer) page).getSwipeRefreshLayout().isEnabled());
    }

    @Test
    public void playerPageKeepsTheUsersPageWhenRebuilt() {
        // A controller rather than a plain activity is needed so that recreate() can rebuild it.
        ActivityController<StartFragment> controller = Host.launchController(null);
        Kader kader = (Kader) Host.open(controller.get(), R.id.nav_kader);
        assertTrue(Host.idleUntil(() -> kader.getRecyclerView().getAdapter().getItemCount() > 1, 10000));
        SpielplanTest.rows(kader.getRecyclerView()).get(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the user follows a link on the player's page, then the activity is rebuilt
        WebView web = controller.get().findViewById(R.id.webView1);
        // Pushing the current url and then a second one into the shadow history makes the page's
        // current url differ from the one it first loaded.
        shadowOf(web).pushEntryToHistory(web.getUrl());
        shadowOf(web).pushEntryToHistory("https://www.fupa.net/spieler/statistik.html");
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment page = controller.get().getSupportFragmentManager().findFragmentById(R.id.details);
        // The rebuilt player page must show the last history url, not the player's start page.
        assertEquals("https://www.fupa.net/spieler/statistik.html", ((PictureViewer) page).getWebView().getUrl());
    }

    @Test
    public void serverDownLeavesTheListEmpty() {
        // With the server stopped before the screen opens, its first load fails.
        server.stop();
        Kader kader = (Kader) Host.open(main, R.id.nav_kader);
        assertTrue(Host.idleUntil(() -> !kader.getSwipeRefreshLayout().isRefreshing(), 10000));
        assertEquals(0, kader.getRecyclerView().getAdapter().getItemCount());
    }

    @Test
    public void kotlinSquadListFillsAfterRotationAndBearsAnOutage() throws Exception {
        JSONArray players = new JSONArray(Download.fetchString("http://media.club-live.example/bilder/spieler/current/kader.php"));
        // the squad screen of the second drawer host, in a plain host activity; rotated before its download ends
        ActivityController<TestActivity> controller = Robolectric.buildActivity(TestActivity.class).setup();
        FragmentEditor.with(controller.get()).setFragment(KaderFragment.class).replace();
        // Commits the replace at once so that recreate() finds the fragment already in place.
        controller.get().getSupportFragmentManager().executePendingTransactions();
        controller.recreate();
        // The recreated activity holds a new fragment instance, whose list must still reach the
        // full roster length.
        KaderFragment squad = (KaderFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.details);
        assertTrue(Host.idleUntil(() -> squad.getAdapter().getItemCount() == players.length(), 10000));

        // with the server down the load brings nothing, and the screen stays
        server.stop();
        FragmentEditor.with(controller.get()).setFragment(KaderFragment.class).replace();
        controller.get().getSupportFragmentManager().executePendingTransactions();
        KaderFragment again = (KaderFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.details);
        // Waits until the fragment's LoaderManager has no running loaders, so the failed load has
        // finished before the items are counted.
        assertTrue(Host.idleUntil(() -> !LoaderManager.getInstance(again).hasRunningLoaders(), 10000));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, again.getAdapter().getItemCount());
    }

    private Fragment details() {
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.details);
    }

    /** Runs the main looper with its clock (Picasso delivers after a delay) until done holds. */
    private static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 100 rounds, each advancing the looper clock by 200 ms and sleeping 50 ms of real
        // time: up to 20 s of looper time and about 5 s of wall time. The sleep gives background
        // threads time to post their results.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(50);
        }
        // Checking once more after the loop lets a condition that became true in the last round
        // still pass.
        return done.getAsBoolean();
    }
}
