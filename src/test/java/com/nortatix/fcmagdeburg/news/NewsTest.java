/*
 * Walks the press section from list to article and back, and checks the two text-to-speech
 * services. The expected list is built from the server's news.tsv: rows newest first, each with
 * title and source, and a full-format date line above the first row of each day. An older row put
 * on the server must arrive when the list loads its next page. The article pager, the web article,
 * the read-aloud toolbar items with SpeechService, and Back through web history, list and home are
 * then checked in order, since each step starts from the screen the previous one left. The second
 * test drives TextToSpeak directly with a text long enough to be cut into parts.
 */
package com.nortatix.fcmagdeburg.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.speech.tts.TextToSpeech;
import android.view.Menu;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.nortatix.fcmagdeburg.MyContentProvider;
import com.nortatix.fcmagdeburg.R;
import com.nortatix.fcmagdeburg.activities.StartFragment;
import com.nortatix.fcmagdeburg.services.SpeechService;
import com.nortatix.fcmagdeburg.services.TextToSpeak;
import com.nortatix.host.Host;
import com.nortatix.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {
    private StubServer server;
    private StartFragment main;
    /**
     * Set at construction, so it is the application Robolectric created for this test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = Host.startServer();
        main = Host.launchUpdated();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private int count() {
        // A null cursor counts as zero rows.
        try (Cursor c = app.getContentResolver().query(Uri.parse(MyContentProvider.NEWS_URI), null, null, null, null)) {
            return c == null ? 0 : c.getCount();
        }
    }

    /** The texts of every row of the list, laid out whole as if scrolled through. */
    private static List<String> rows(RecyclerView rv) {
        // Measured 200000 px tall so that every row is laid out at once and none is recycled; the
        // width is 480 px.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 200000);
        List<String> out = new ArrayList<>();
        // One entry per laid-out child, in child order.
        for (int i = 0; i < rv.getChildCount(); i++) out.add(Host.texts(rv.getChildAt(i)));
        return out;
    }

    @Test
    public void pressNewsListArticleSwipeReadAloudAndBack() throws Exception {
        // the server's news, newest first, with the day written above its first row
        List<String[]> news = new ArrayList<>();
        // Unlike HomeTest's reader, this one keeps the first column, so the indexes are one
        // higher: column 1 is the id and column 2 the date.
        for (String line : Files.readAllLines(Paths.get("stubs/server/data/news.tsv")))
            if (!line.startsWith("#")) news.add(line.split("\t", -1));
        // Ordered by date and then by id text, newest first.
        news.sort(Comparator.comparing((String[] r) -> r[2] + r[1]).reversed());
        List<String> expected = new ArrayList<>();
        String day = "";
        for (String[] r : news) {
            // A date line is added only when the day differs from the previous row's, in the
            // default locale's FULL date format.
            String sep = r[2].equals(day) ? "" : DateFormat.getDateInstance(DateFormat.FULL).format(new SimpleDateFormat("yyyy-MM-dd").parse(r[2])) + "\n";
            // Each row reads: optional date line, then title (column 4), then source (column 3).
            expected.add(sep + r[4] + "\n" + r[3] + "\n");
            day = r[2];
        }
        // Put on the server after the expected list is built, so it is absent from the first 25
        // rows and must arrive with the older page.
        server.put("news", 4001, "2026-10-01", "kicker", "Archiv: Saisonauftakt", "Alt.", "", 0, "10:00");

        NewsTotal total = (NewsTotal) Host.open(main, R.id.nav_presse);
        NewsList list = (NewsList) main.getSupportFragmentManager().findFragmentByTag("newslist");
        NewsPager pager = (NewsPager) main.getSupportFragmentManager().findFragmentByTag("newspager");
        // The first page holds 25 rows. The wait's result is not checked here; the equality below
        // checks the rows.
        Host.idleUntil(() -> list.getRecyclerView().getAdapter().getItemCount() == 25, 5000);
        assertEquals(expected, rows(list.getRecyclerView()));

        // the last row bound asks for the page older than its _id
        assertTrue(Host.idleUntil(() -> list.getRecyclerView().getAdapter().getItemCount() == 26, 10000));
        List<String> all = rows(list.getRecyclerView());
        // If the check fails, the message shows that row's text.
        assertTrue(all.get(25), all.get(25).endsWith("Archiv: Saisonauftakt\nkicker\n"));

        // a tap on the row before the web article opens it, a swipe shows the web article
        int p = 0;
        while (!news.get(p + 1)[1].equals("4103")) p++;
        // p is the position just before the row with id 4103, which holds the web article.
        list.getRecyclerView().findViewHolderForAdapterPosition(p).itemView.performClick();
        Host.idleUntil(() -> false, 200);
        // Opening an article hides the list pane.
        assertEquals(View.GONE, total.frameLeft.getVisibility());
        assertEquals(p, pager.getViewPager().getCurrentItem());
        NewsPagerItem item = (NewsPagerItem) pager.mAdapter.getItem(p);
        // The title, then the source followed by " vom " and the article's date in dd.MM.yyyy.
        assertEquals(news.get(p)[4] + "\n" + news.get(p)[3] + " vom 24.11.2026\n", Host.texts(item.title) + Host.texts(item.subtitle));

        NewsPagerItem web = (NewsPagerItem) pager.mAdapter.getItem(p + 1);
        // The neighbouring page is built but loads nothing until it is shown.
        assertEquals(null, shadowOf(web.webView).getLastLoadedUrl());
        pager.getViewPager().setCurrentItem(p + 1);
        Host.idleUntil(() -> false, 200);
        assertEquals(news.get(p + 1)[4], web.title.getText().toString());
        assertEquals("http://www.clubapp.example/news/vorverkauf-cottbus.html", shadowOf(web.webView).getLastLoadedUrl());
        shadowOf(web.webView).pushEntryToHistory(web.webView.getUrl()); // the page loads

        // read aloud: SpeechService gets "title. text" and speaks it; the last utterance resets the items
        Menu menu = main.getToolbar().getMenu();
        menu.performIdentifierAction(R.id.menu_read, 0);
        // The read action only starts SpeechService with the text; the test then runs the service
        // by hand.
        Intent speech = shadowOf(app).getNextStartedService();
        // The expected text is the title, ". ", then column 5.
        String said = news.get(p + 1)[4] + ". " + news.get(p + 1)[5];
        assertEquals(said, speech.getStringExtra("TEXT"));
        Robolectric.buildService(SpeechService.class, speech).create().startCommand(0, 1);
        // The engine's init callback is fired by hand with SUCCESS, and the service then speaks.
        shadowOf(SpeechService.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals(said, shadowOf(SpeechService.tts).getLastSpokenText());
        // While speech runs, read is hidden and stop is shown.
        assertFalse(menu.findItem(R.id.menu_read).isVisible());
        assertTrue(menu.findItem(R.id.menu_stop).isVisible());
        // Completion of the utterance "last" swaps the two items back.
        shadowOf(SpeechService.tts).getUtteranceProgressListener().onDone("last");
        Host.idleUntil(() -> false, 100);
        assertTrue(menu.findItem(R.id.menu_read).isVisible());
        assertFalse(menu.findItem(R.id.menu_stop).isVisible());
        menu.performIdentifierAction(R.id.menu_read, 0);
        // Read starts speech again, and stop must then stop the service.
        menu.performIdentifierAction(R.id.menu_stop, 0);
        assertEquals(SpeechService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        // Back: the article's web history first, then the list, then home
        shadowOf(web.webView).getWebViewClient().shouldOverrideUrlLoading(web.webView, "http://www.clubapp.example/news/karten.html");
        shadowOf(web.webView).pushEntryToHistory(web.webView.getUrl());
        main.onBackPressed();
        // The first Back returns within the web history and keeps the article shown.
        assertEquals("http://www.clubapp.example/news/vorverkauf-cottbus.html", web.webView.getUrl());
        assertEquals(View.GONE, total.frameLeft.getVisibility());
        main.onBackPressed();
        // The second Back shows the list pane again and hides the article pane.
        assertEquals(View.VISIBLE, total.frameLeft.getVisibility());
        assertEquals(View.GONE, total.frameRight.getVisibility());
        main.onBackPressed();
        Host.idleUntil(() -> false, 200);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.details) instanceof DashboardPagerNews);

        // the user leaves the app; speech that ends afterwards reaches no closed screen
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(main);
        // A completion that arrives after destroy; the test passes as long as nothing throws.
        shadowOf(SpeechService.tts).getUtteranceProgressListener().onDone("last");
        Host.idleUntil(() -> false, 100);
    }

    @Test
    public void textToSpeakSpeaksLongTextInPartsAndShutsTheOldEngineDown() {
        // Three 300-character words joined by spaces: 300 + 1 + 300 + 1 + 300 = 902 characters.
        String w = String.join("", Collections.nCopies(300, "x"));
        Intent speak = new Intent(app, TextToSpeak.class).putExtra("text", w + " " + w + " " + w);
        ServiceController<TextToSpeak> service = Robolectric.buildService(TextToSpeak.class, speak).create().startCommand(0, 1);
        // The static engine field is read now, before a later start could replace it.
        TextToSpeech first = TextToSpeak.tts;
        shadowOf(first).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        Host.idleUntil(() -> false, 100);
        // cut at the first space from 400 on; each part's completion speaks the next
        assertTrue(shadowOf(first).getSpokenTextList().contains(w + " " + w));
        // Spaces sit at 300 and 601, so the first space from 400 on is at 601. The first part is
        // characters 0 to 600, w + " " + w, and the remaining 301 characters, " " + w, are spoken
        // whole as the last part.
        assertEquals(" " + w, shadowOf(first).getLastSpokenText());
        // a request after the end shuts the old engine down; an empty text speaks nothing
        service.withIntent(new Intent(app, TextToSpeak.class).putExtra("text", "")).startCommand(0, 2);
        // The second start, with an empty text, finds the first engine and shuts it down.
        assertTrue(shadowOf(first).isShutdown());
    }
}
