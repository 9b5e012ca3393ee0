/*
 * Holds the database name, version and, per table, parallel arrays of column names and SQL types
 * that SQLiteHelper turns into create statements, plus field orders for JSON feeds whose positions
 * differ from the column order. createContentValues maps one JSON array to one row by position. An
 * instance wraps one SQLiteHelper and caches a database handle: openReadable and getDatabase reuse
 * it, openWriteable replaces it, and close clears it.
 */
package com.nortatix.fcmagdeburg.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONArray;

public class Storage {

    public static final String DATABASE_NAME = "fcmagdeburg.db";
    /**
     * Raising this number makes SQLiteHelper.onUpgrade drop and recreate every table.
     */
    public static final int DATABASE_VERSION = 34;

    /**
     * Each names array must match its types array in length, or SQLiteHelper produces an empty
     * create statement for that table.
     */
    public static final String[] NEWS_FIELD_NAMES = {"_id", "datum", "quelle", "titel", "text", "url", "urltype", "uhrzeit"};
    public static final String[] NEWS_FIELD_TYPES = {"integer primary key autoincrement", "text not null", "text not null", "text not null", "text not null", "text not null", "integer", "text not null"};
    public static final String[] FCMTV_FIELD_NAMES = {"_id", "datum", "titel", "text", "file", "file_hq", "file_yt", "dauer", "size_sd", "size_hq", "uhrzeit", "quelle"};
    public static final String[] FCMTV_FIELD_TYPES = {"integer primary key autoincrement", "text not null", "text not null", "text not null", "text not null", "text not null", "text not null",
            "text not null", "text not null", "text not null", "text not null", "text not null"};
    public static final String[] SPIELTAGE_FIELD_NAMES = {"_id", "spieltag", "datum", "gegner", "ort", "ergebnis"};
    public static final String[] SPIELTAGE_FIELD_TYPES = {"integer primary key autoincrement", "text not null", "text not null", "text not null", "text not null", "text not null"};

    public static final String[] SPIELPLAN_FIELD_NAMES = {"_id", "spieltag", "heim", "gast", "datum", "ergebnis"};
    public static final String[] SPIELPLAN_FIELD_TYPES = {"integer primary key autoincrement", "int not null", "text not null", "text not null", "text not null", "text not null"};

    public static final String[] TABELLEN_FIELD_NAMES = {"_id", "tabelle", "platz", "farbe", "verein", "spiele", "tore", "differenz", "punkte"};
    public static final String[] TABELLEN_FIELD_TYPES = {"integer primary key autoincrement", "integer not null", "integer not null", "text not null", "text not null", "text not null", "text not null", "text not null", "text not null"};
    public static final String[] WAPPEN_FIELD_NAMES = {"_id", "verein", "wappen"};
    public static final String[] WAPPEN_FIELD_TYPES = {"integer primary key autoincrement", "text not null", "text not null"};

    /**
     * Same columns as FCMTV_FIELD_NAMES in a different order, quelle at index 6 and file_yt at 11;
     * as a fieldOrder, position i names the column that receives JSON element i.
     */
    public static final String[] FCMTV_JSON_FIELD_NAMES = {"_id", "datum", "titel", "text", "file", "file_hq", "quelle", "dauer", "size_sd", "size_hq", "uhrzeit", "file_yt"};
    /**
     * Has no _id, tabelle or platz; used as a fieldOrder, element 0 goes to farbe unless it reads
     * as a nonzero integer, in which case it is stored as _id and farbe is skipped.
     */
    public static final String[] TABELLEN_JSON_FIELD_NAMES = {"farbe", "verein", "spiele", "tore", "differenz", "punkte"};

    private SQLiteDatabase mDatabase;
    private SQLiteHelper helper;

    public Storage(Context context) {
        helper = new SQLiteHelper(context);
    }

    /**
     * Maps JSON element i to column fieldOrder[i]. If element 0 reads as a nonzero integer it is
     * stored under "_id" and the loop starts at 1; otherwise element 0 is stored as a string under
     * fieldOrder[0]. Example with {"_id","datum"}: [7,"a"] gives _id=7, datum="a"; [0,"a"] gives
     * _id="0", datum="a". JSON elements beyond fieldOrder's length are ignored.
     */
    public static ContentValues createContentValues(JSONArray json, String[] fieldOrder) {
        ContentValues result = new ContentValues();

        try {
            int startIndex;
            if (json.optInt(0) != 0) {
                // only set the id if a non-zero ID is passed in JSON
                result.put("_id", json.getInt(0));
                startIndex = 1;
            } else {
                startIndex = 0;
            }
            for (int i = startIndex; i < fieldOrder.length; i++) {
                // if the current field does not exist, an empty string will be saved
                result.put(fieldOrder[i], json.optString(i, ""));
            }

        } catch (Exception e) {
            // On an exception the values put so far are still returned as the row.
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Keeps any cached handle, so after openWriteable this leaves the writable one in place.
     */
    public void openReadable() throws SQLException {
        if (mDatabase == null) {
            mDatabase = helper.getReadableDatabase();
        }
    }

    public void openWriteable() throws SQLException {
        // Always asks the helper again, replacing a cached readable handle.
        mDatabase = helper.getWritableDatabase();
    }

    public void close() {
        // Closing the helper closes the databases it opened; clearing the field makes the next
        // getDatabase reopen.
        helper.close();
        mDatabase = null;
    }

    public SQLiteDatabase getDatabase() {
        // Opens for reading on first use, so callers get the readable handle unless openWriteable
        // ran first.
        if (mDatabase == null) {
            openReadable();
        }
        return mDatabase;
    }

}
