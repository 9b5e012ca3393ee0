/*
 * Content provider over the app's SQLite Storage that maps content URIs to tables. getTableName
 * resolves a URI's path prefix to a table name, and getNotifyUri resolves it to the base URI used
 * for change notifications. query uses hand-written joins for match days, the schedule and league
 * tables, so that each row carries its matching wappen rows. It applies fixed row limits for the
 * slider and dashboard URIs and has a separate path for widget requests that picks the table by
 * the selection string. bulkInsert replaces rows by _id inside one transaction; delete only
 * handles the "all" suffix; update and getType do nothing.
 */
package com.nortatix.fcmagdeburg;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.nortatix.fcmagdeburg.database.Storage;
import com.nortatix.fcmagdeburg.utils.Logs;

public class MyContentProvider extends ContentProvider {

    /******** Widget **********/

    public static String WIDGET_URI = "content://com.nortatix.fcmagdeburg.provider";

    /********* News ***********/

    public static String NEWS_URI = "content://com.nortatix.fcmagdeburg.provider/news/";
    /**
     * Each NUM constant is the column position that goes with its NAME constant; the positions
     * hold only when the table's columns come back in this order, for example with a null
     * projection.
     */
    public static String NEWS_NAME_ID = "_id";
    public static int    NEWS_NUM_ID = 0;
    public static String NEWS_NAME_DATUM = "datum";
    public static int    NEWS_NUM_DATUM = 1;
    public static String NEWS_NAME_QUELLE = "quelle";
    public static int    NEWS_NUM_QUELLE = 2;
    public static String NEWS_NAME_TITEL = "titel";
    public static int    NEWS_NUM_TITEL = 3;
    public static String NEWS_NAME_TEXT = "text";
    public static int    NEWS_NUM_TEXT = 4;
    public static String NEWS_NAME_UHRZEIT = "uhrzeit";
    public static int    NEWS_NUM_UHRZEIT = 5;

    /**
     * Reads the news table, with queries capped at 20 rows.
     */
    public static final String DASHBOARDNEWS_URI = "content://com.nortatix.fcmagdeburg.provider/dashboard_news/";


    /******** FCMTV **********/

    public static String VIDEO_URI = "content://com.nortatix.fcmagdeburg.provider/video/";
    /**
     * Same NAME/NUM pairing as the news columns, here for the fcmtv table.
     */
    public static String VIDEO_NAME_ID = "_id";
    public static int    VIDEO_NUM_ID = 0;
    public static String VIDEO_NAME_DATUM = "datum";
    public static int    VIDEO_NUM_DATUM = 1;
    public static String VIDEO_NAME_TITEL = "titel";
    public static int    VIDEO_NUM_TITEL = 2;
    public static String VIDEO_NAME_TEXT = "text";
    public static int    VIDEO_NUM_TEXT = 3;
    public static String VIDEO_NAME_FILESD = "file";
    public static int    VIDEO_NUM_FILESD = 4;
    public static String VIDEO_NAME_FILEHQ = "file_hq";
    public static int    VIDEO_NUM_FILEHQ = 5;
    public static String VIDEO_NAME_FILEYT = "file_yt";
    public static int    VIDEO_NUM_FILEYT = 6;
    public static String VIDEO_NAME_DAUER = "dauer";
    public static int    VIDEO_NUM_DAUER = 7;
    public static String VIDEO_NAME_SIZESD = "size_sd";
    public static int    VIDEO_NUM_SIZESD = 8;
    public static String VIDEO_NAME_SIZEHQ = "size_hq";
    public static int    VIDEO_NUM_SIZEHQ = 9;
    public static String VIDEO_NAME_UHRZEIT = "uhrzeit";
    public static int    VIDEO_NUM_UHRZEIT = 10;
    public static String VIDEO_NAME_QUELLE = "quelle";
    public static int    VIDEO_NUM_QUELLE = 11;

    /**
     * Reads the fcmtv table, with queries capped at 5 rows.
     */
    public static String VIDEOSLIDER_URI = "content://com.nortatix.fcmagdeburg.provider/videoslider/";


    /********** Spiele **************/

    public static String SPIELE_URI = "content://com.nortatix.fcmagdeburg.provider/spiele/";
    /**
     * query only recognises this URI by exact equality; it starts with SPIELE_URI, so the prefix
     * helpers map it to spieltage and SPIELE_URI.
     */
    public static String SPIELE_URI_DISTINCT = "content://com.nortatix.fcmagdeburg.provider/spiele/distinct";
    public static String SPIELE_NAME_ID = "_id";
    public static int    SPIELE_NUM_ID = 0;
    public static String SPIELE_NAME_SPIELTAG = "spieltag";
    public static int    SPIELE_NUM_SPIELTAG = 1;
    public static String SPIELE_NAME_DATUM = "datum";
    public static int    SPIELE_NUM_DATUM = 2;
    public static String SPIELE_NAME_GEGNER = "gegner";
    public static int    SPIELE_NUM_GEGNER = 3;
    public static String SPIELE_NAME_ORT = "ort";
    public static int    SPIELE_NUM_ORT = 4;
    public static String SPIELE_NAME_ERGEBNIS = "ergebnis";
    public static int    SPIELE_NUM_ERGEBNIS = 5;


    /******** Tabellen **********/

    public static String TABELLEN_URI = "content://com.nortatix.fcmagdeburg.provider/tabellen/";


    /******** Wappen *********/

    public static String WAPPEN_URI = "content://com.nortatix.fcmagdeburg.provider/wappen/";


    /******** Spielplan *********/

    public static String SPIELPLAN_URI = "content://com.nortatix.fcmagdeburg.provider/spieleplan/";


    /**
     * Created once in onCreate and shared by every query, insert and delete.
     */
    private Storage mDB;



    /******************** L I F E C Y C L E *****************/

    @Override
    public boolean onCreate() {
        Logs.l(this, "MCP onCreate");
        mDB = new Storage(getContext());
        return true;
    }



    /******************** Q U E R Y **********************/

    @Override
    public Cursor query (Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        Cursor cursor;

        // for widget request call
        Logs.l(this, "try to get widget data");
        // Widget requests are recognised by exact equality and pick their table from the selection
        // argument rather than the path, so selection must be non-null here because equals is
        // called on it.
        if(uri.toString().equals(WIDGET_URI)) {
            if(selection.equals("news")) {
                // Returns early, so these cursors get no notification URI.
                return mDB.getDatabase().query(
                        "news",
                        null,  // alle Spalten
                        null,  // Zeige alle Zeilen ...
                        null,  // ... ohne Filter.
                        null,  // keine Gruppierung
                        null,  // kein Filtern nach Gruppen
                        "datum ASC, _id ASC"
                );
            } else if(selection.equals("fcmtv")) {
                return mDB.getDatabase().query(
                        "fcmtv",
                        null,  // alle Spalten
                        null,  // Zeige alle Zeilen ...
                        null,  // ... ohne Filter.
                        null,  // keine Gruppierung
                        null,  // kein Filtern nach Gruppen
                        "_id ASC"
                );
            }
        }


        if(uri.toString().equals(SPIELE_URI_DISTINCT)) {
            // One row per gegner; SQLite fills the other selected columns from one row of each
            // group.
            cursor = mDB.getDatabase().rawQuery("SELECT * FROM spieltage LEFT OUTER JOIN wappen ON spieltage.gegner = wappen.verein GROUP BY gegner", null);
        } else if(getNotifyUri(uri).toString().equals(SPIELE_URI)) {
            // The subquery picks the wappen row for the opponent if one exists, otherwise the
            // "Unbekannt" row, because the CASE sorts "Unbekannt" last and LIMIT 1 takes the first
            // row. For example, an opponent with no crest row gets the "Unbekannt" crest. The
            // caller's projection is ignored and all columns are returned.
            cursor = queryJoined("spieltage LEFT OUTER JOIN wappen ON wappen.verein = (SELECT verein FROM wappen WHERE verein IN(spieltage.gegner, \"Unbekannt\") ORDER BY CASE WHEN verein = \"Unbekannt\" THEN 1 ELSE 0 END LIMIT 1)", null, selection, selectionArgs, sortOrder);
        } else if(getNotifyUri(uri).toString().equals(SPIELPLAN_URI)){
            // Joins wappen twice, once for heim and once (as w2) for gast, using the same fallback
            // to "Unbekannt". It also adds datum2, which is datum reformatted by strftime; the
            // caller's projection is ignored.
            cursor = queryJoined("spielplan LEFT OUTER JOIN wappen ON wappen.verein = (SELECT verein FROM wappen WHERE verein IN(spielplan.heim, \"Unbekannt\") ORDER BY CASE verein WHEN \"Unbekannt\" THEN 1 ELSE 0 END LIMIT 1) LEFT OUTER JOIN wappen w2 ON w2.verein = (SELECT verein FROM wappen WHERE verein IN(spielplan.gast, \"Unbekannt\") ORDER BY CASE verein WHEN \"Unbekannt\" THEN 1 ELSE 0 END LIMIT 1)", new String[] {"*", "strftime(\"%d.%m.%Y %H:%M\", datum) as datum2"}, selection, selectionArgs, sortOrder);
        } else if(getNotifyUri(uri).toString().equals(TABELLEN_URI)){
            // The caller's sortOrder is ignored, and rows always come back ordered by platz.
            cursor = queryJoined("tabellen LEFT OUTER JOIN wappen ON wappen.verein = (SELECT verein FROM wappen WHERE verein IN(tabellen.verein, \"Unbekannt\") ORDER BY CASE verein WHEN \"Unbekannt\" THEN 1 ELSE 0 END LIMIT 1)", null, selection, selectionArgs, "platz ASC");
        } else if(getNotifyUri(uri).toString().equals(VIDEOSLIDER_URI)){
            // The limit "0,5" means offset 0 and at most 5 rows.
            cursor = mDB.getDatabase().query(getTableName(uri), projection, selection, selectionArgs, null, null, sortOrder, "0,5");
        } else if(getNotifyUri(uri).toString().equals(DASHBOARDNEWS_URI)){
            cursor = mDB.getDatabase().query(getTableName(uri), projection, selection, selectionArgs, null, null, sortOrder, "0,20");
        }
        else {
            // For a URI that matches no known prefix, getTableName returns null as the table.
            cursor = mDB.getDatabase().query(getTableName(uri), projection, selection, selectionArgs, null, null, sortOrder);
        }

        // Registers the base URI, so that notifyChange from insert, bulkInsert or delete on any
        // URI under the same prefix makes observers re-query.
        if(getContext() != null) cursor.setNotificationUri(getContext().getContentResolver(), getNotifyUri(uri));

        return cursor;
    }


    @Override
    public Uri insert (Uri uri, ContentValues values) {
        // The row id from insert is discarded, and the caller gets back the URI it passed in.
        mDB.getDatabase().insert(getTableName(uri), null, values);
        if(getContext() != null) getContext().getContentResolver().notifyChange(getNotifyUri(uri), null);
        return uri;
    }


    @Override
    public int bulkInsert (Uri uri, ContentValues[] values) {
        int count = 0;

        // An empty array returns 0 without opening a transaction.
        if(values.length == 0) return count;

        // The database is made writable before the transaction begins.
        mDB.openWriteable();
        mDB.getDatabase().beginTransaction();

        for (ContentValues value : values) {
            if(value != null) {
                if(!getNotifyUri(uri).toString().equals(WAPPEN_URI)) {
                    // Deleting the existing row with the same _id first makes the insert act as a
                    // replace. count goes down by the rows deleted and up by the rows inserted, so
                    // it is the net number of new rows: with 3 values of which 2 already existed,
                    // count is -2 + 3 = 1. If _id is missing, the clause becomes "_id = null",
                    // which matches no row. For wappen, rows are only appended.
                    int anzahl = mDB.getDatabase().delete(getTableName(uri), "_id = " + value.getAsInteger("_id"), null);
                    count -= anzahl;
                }
                // insert returns -1 on failure, and such a row is not counted.
                if (mDB.getDatabase().insert(getTableName(uri), null, value) != -1) count++;
            }
        }

        mDB.getDatabase().setTransactionSuccessful();
        mDB.getDatabase().endTransaction();

        // Observers are notified only when the net count is positive, so replacing only existing
        // rows (count 0) sends no notification.
        if(count > 0 && getContext() != null) {
            getContext().getContentResolver().notifyChange(getNotifyUri(uri), null);
        }
        return count;
    }


    @Override
    public int delete (Uri uri, String where, String[] selectionArgs) {
        // Strips the base URI to get the command, for example NEWS_URI + "all" gives "all"; the
        // where and selectionArgs parameters are ignored.
        String selection = uri.toString().replace(getNotifyUri(uri).toString(), "");
        mDB.openWriteable();

        int anzahl = 0;
        if(selection.equals("all")) {
            // Passing "1" as the where clause deletes every row and makes delete return how many
            // were removed.
            anzahl = mDB.getDatabase().delete(getTableName(uri), "1", null);
            if(anzahl > 0 && getContext() != null) getContext().getContentResolver().notifyChange(getNotifyUri(uri), null);
        }
        return anzahl;
    }


    @Override
    public int update (Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType (Uri uri) {
        return null;
    }


    /**
     * Strict mode makes the builder stricter about the SQL it assembles. The caller's selection
     * becomes the WHERE clause, and null columns selects all columns.
     */
    private Cursor queryJoined(String tables, String[] columns, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(tables);
        builder.setStrict(true);
        return builder.query(mDB.getDatabase(), columns, selection, selectionArgs, null, null, sortOrder);
    }


    /**
     * Matching is by prefix. The trailing slashes keep similar paths apart: "videoslider/" does
     * not start with "video/", and "spieleplan/" does not start with "spiele/". Unmatched URIs
     * give null.
     */
    private String getTableName(Uri uri) {
        if(uri.toString().startsWith(NEWS_URI) || uri.toString().startsWith(DASHBOARDNEWS_URI)) {
            return "news";
        } else if(uri.toString().startsWith(VIDEO_URI) || uri.toString().startsWith(VIDEOSLIDER_URI)) {
            return "fcmtv";
        } else if(uri.toString().startsWith(SPIELE_URI)) {
            return "spieltage";
        } else if(uri.toString().startsWith(TABELLEN_URI)) {
            return "tabellen";
        } else if(uri.toString().startsWith(WAPPEN_URI)) {
            return "wappen";
        } else if(uri.toString().startsWith(SPIELPLAN_URI)) {
            return "spielplan";
        }
        return null;
    }


    /**
     * Returns the first base constant the URI starts with. An unmatched URI, such as WIDGET_URI,
     * gives an empty Uri.
     */
    private Uri getNotifyUri(Uri uri) {
        int i;
        final String[] uris = {
            NEWS_URI, VIDEO_URI, VIDEOSLIDER_URI, DASHBOARDNEWS_URI, SPIELE_URI, TABELLEN_URI, WAPPEN_URI, SPIELPLAN_URI
        };

        for(i = 0; i < uris.length; i++) {
            if(uri.toString().startsWith(uris[i])) {
                return Uri.parse(uris[i]);
            }
        }
        return Uri.parse("");
    }
}
