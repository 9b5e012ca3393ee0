/*
 * Robolectric tests of the storage and content-provider layer. They register MyContentProvider
 * under its authority, feed JSON arrays into Storage and the UpdateService update methods, and
 * read results back through the ContentResolver. Each test checks one rule: how a JSON row maps to
 * content values, that Storage reopens after close, that news rows are replaced by id, how videos,
 * crests and games are queried and joined, and that tables and the schedule are rewritten whole.
 */
package com.nortatix.fcmagdeburg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.nortatix.fcmagdeburg.database.Storage;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {
    private ContentResolver resolver;

    @Before
    public void setUp() {
        // The provider must be registered under this authority before any query, because the
        // resolver finds the provider for each URI by its authority.
        Robolectric.setupContentProvider(MyContentProvider.class, "com.nortatix.fcmagdeburg.provider");
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    static JSONArray rows(String json) throws Exception {
        return new JSONArray(json);
    }

    @Test
    public void createContentValuesTakesANonZeroFirstNumberAsId() throws Exception {
        // With three field names and a two-element row, the first value 5 becomes _id, and the
        // missing third field is stored as an empty string rather than left out.
        ContentValues withId = Storage.createContentValues(rows("[5,\"a\"]"), new String[]{"_id", "verein", "wappen"});
        assertEquals(Integer.valueOf(5), withId.getAsInteger("_id"));
        assertEquals("a", withId.getAsString("verein"));
        assertEquals("", withId.getAsString("wappen"));

        // The values fill TABELLEN_JSON_FIELD_NAMES in order, so the first element lands in farbe
        // and the second in verein, and no _id key is added.
        ContentValues noId = Storage.createContentValues(rows("[\"#FF0000\",\"FCM\"]"), Storage.TABELLEN_JSON_FIELD_NAMES);
        assertFalse(noId.containsKey("_id"));
        assertEquals("#FF0000", noId.getAsString("farbe"));
        assertEquals("FCM", noId.getAsString("verein"));
    }

    @Test
    public void storageOpensAgainAfterClose() {
        Storage storage = new Storage(RuntimeEnvironment.getApplication());
        // This first query opens the database, so close() acts on an open connection. The second
        // getDatabase must open it again and still find the news table, empty.
        storage.getDatabase().query("news", null, null, null, null, null, null).close();
        storage.close();
        try (Cursor c = storage.getDatabase().query("news", null, null, null, null, null, null)) {
            assertEquals(0, c.getCount());
        }
    }

    @Test
    public void updateNewsReplacesRowsByIdAndWidgetQueryAnswers() throws Exception {
        String a = "[1,\"2026-12-01\",\"kicker\",\"Alt\",\"Text\",\"\",0,\"10:00\"]";
        String b = "[2,\"2026-12-02\",\"MDR\",\"Neu\",\"Text\",\"\",0,\"11:00\"]";
        assertEquals(2, UpdateService.updateNewsJson(rows("[" + a + "," + b + "]"), RuntimeEnvironment.getApplication()));
        // the same _id again replaces the row and counts nothing
        assertEquals(0, UpdateService.updateNewsJson(rows("[[1,\"2026-12-01\",\"kicker\",\"Geändert\",\"Text\",\"\",0,\"10:00\"]]"), RuntimeEnvironment.getApplication()));

        // The bare authority URI takes the table name in the selection argument. Both news rows
        // come back, and the first holds the changed title in column 3, so the replace kept one
        // row per id.
        try (Cursor c = resolver.query(Uri.parse("content://com.nortatix.fcmagdeburg.provider"), null, "news", null, null)) {
            assertEquals(2, c.getCount());
            c.moveToFirst();
            assertEquals("Geändert", c.getString(3));
        }
        // The extra projection column is computed by SQLite strftime from datum, so after the
        // eight stored columns it sits at index 8. Sorting by datum DESC puts the later item
        // first, with its date in day.month.year form.
        try (Cursor c = resolver.query(Uri.parse(MyContentProvider.NEWS_URI), new String[]{"*", "strftime('%d.%m.%Y', datum)"}, null, null, "datum DESC, _id DESC")) {
            c.moveToFirst();
            assertEquals("02.12.2026", c.getString(8));
        }
    }

    @Test
    public void widgetVideosSliderAndGamesWithCrestsAnswer() throws Exception {
        StringBuilder videos = new StringBuilder("[");
        // Builds six twelve-field video rows with ids 801 to 806 and titles "Video 1" to "Video
        // 6".
        for (int i = 1; i <= 6; i++)
            videos.append(i > 1 ? "," : "").append("[").append(800 + i).append(",\"0").append(i)
                    .append(".12.2026\",\"Video ").append(i).append("\",\"T\",\"sd\",\"hq\",\"MDR\",\"01:00\",1,2,\"12:00\",\"\"]");
        assertEquals(6, UpdateService.updateFcmTVJson(rows(videos + "]"), RuntimeEnvironment.getApplication()));
        // The widget URI takes the table name fcmtv in the selection. All six rows come back, with
        // 801 first.
        try (Cursor c = resolver.query(Uri.parse(MyContentProvider.WIDGET_URI), null, "fcmtv", null, null)) {
            assertEquals(6, c.getCount());
            c.moveToFirst();
            assertEquals(801, c.getInt(0));
        }
        // The slider URI answers only five of the six videos. Sorted by _id DESC, id 806, titled
        // "Video 6", comes first.
        try (Cursor c = resolver.query(Uri.parse(MyContentProvider.VIDEOSLIDER_URI), null, null, null, "_id DESC")) {
            assertEquals(5, c.getCount());
            c.moveToFirst();
            assertEquals("Video 6", c.getString(MyContentProvider.VIDEO_NUM_TITEL));
        }

        // bulkInsert keeps every wappen row (no replace by _id); a game without a crest joins "Unbekannt"
        ContentValues hfc = new ContentValues(), unknown = new ContentValues();
        hfc.put("verein", "HFC");
        hfc.put("wappen", "hfc.png");
        unknown.put("verein", "Unbekannt");
        unknown.put("wappen", "x.png");
        ContentValues[] crests = {hfc, unknown};
        // bulkInsert returns the number of rows inserted, 2 here, since neither crest row carries
        // an _id.
        assertEquals(2, resolver.bulkInsert(Uri.parse(MyContentProvider.WAPPEN_URI), crests));
        // Three games: two upcoming ones, one away and one at home, and an earlier finished game.
        // Only the upcoming two lie after the cutoff queried below.
        UpdateService.updateSpieltageJson(rows("[[1,\"F\",\"2026.12.20 15:00\",\"HFC\",\"A\",\"-:-\"],[2,\"P\",\"2026.12.18 19:00\",\"Jena\",\"H\",\"-:-\"],"
                + "[3,\"F\",\"2026.12.01 15:00\",\"HFC\",\"H\",\"1:0\"]]"), RuntimeEnvironment.getApplication());
        // Sorted ascending by datum, the home game against the opponent with no crest row comes
        // first, with the Unbekannt crest in column 8. The away game follows with its opponent's
        // own crest.
        try (Cursor c = resolver.query(Uri.parse(MyContentProvider.SPIELE_URI), null, "datum > \"2026.12.17 13:00\"", null, "datum ASC")) {
            assertEquals(2, c.getCount());
            c.moveToFirst();
            assertEquals("Jena", c.getString(MyContentProvider.SPIELE_NUM_GEGNER));
            assertEquals("x.png", c.getString(8));
            c.moveToNext();
            assertEquals("hfc.png", c.getString(8));
        }
    }

    @Test
    public void tablesAndScheduleAreRewrittenWholeAndJoinCrests() throws Exception {
        // This first call stores two tables: index 0 with two rows and index 1 with one. The
        // second call brings only table 0, with changed figures.
        UpdateService.updateTabelleJson(rows("[[[\"#00FF00\",\"FCM\",\"1\",\"2:0\",\"2\",\"3\"],[\"\",\"HFC\",\"1\",\"0:2\",\"-2\",\"0\"]],[[\"\",\"HFC\",\"1\",\"0:2\",\"-2\",\"0\"]]]"), RuntimeEnvironment.getApplication());
        UpdateService.updateTabelleJson(rows("[[[\"#00FF00\",\"FCM\",\"2\",\"4:0\",\"4\",\"6\"],[\"\",\"HFC\",\"2\",\"0:4\",\"-4\",\"0\"]]]"), RuntimeEnvironment.getApplication());
        // Table 0 now holds the second call's rows: place 1 in column 2, the club in column 4 and
        // points "6" in column 8.
        try (Cursor c = resolver.query(Uri.parse(MyContentProvider.TABELLEN_URI), null, "tabelle = ?", new String[]{"0"}, null)) {
            assertEquals(2, c.getCount());
            c.moveToFirst();
            assertEquals(1, c.getInt(2));
            assertEquals("FCM", c.getString(4));
            assertEquals("6", c.getString(8));
        }
        // The unfiltered count of 2 shows that table 1 from the first call was deleted, so the
        // whole set is replaced rather than merged row by row.
        try (Cursor c = resolver.query(Uri.parse(MyContentProvider.TABELLEN_URI), null, null, null, null)) {
            assertEquals(2, c.getCount());
        }

        // One schedule row. Its datum, in year-month-day hour:minute:second form, comes back in
        // the last column as day.month.year hour:minute.
        UpdateService.updateSpielplanJson(rows("[[7,1,\"FCM\",\"HFC\",\"2026-08-01 14:00:00\",\"2:0\"]]"), RuntimeEnvironment.getApplication());
        try (Cursor c = resolver.query(Uri.parse(MyContentProvider.SPIELPLAN_URI), null, null, null, "spieltag ASC, datum ASC")) {
            c.moveToFirst();
            assertEquals("01.08.2026 14:00", c.getString(c.getColumnCount() - 1));
        }
        // Appending "all" to the schedule URI deletes every schedule row, which the empty query
        // below confirms.
        resolver.delete(Uri.parse(MyContentProvider.SPIELPLAN_URI + "all"), null, null);
        try (Cursor c = resolver.query(Uri.parse(MyContentProvider.SPIELPLAN_URI), null, null, null, null)) {
            assertEquals(0, c.getCount());
        }
    }
}
