/*
 * Opens the app's SQLite database under Storage's name and version and builds six tables from
 * Storage's parallel column-name and column-type arrays. Both first creation and every version
 * upgrade drop and recreate all tables, so an upgrade discards the stored rows; onOpen only logs.
 */
package com.nortatix.fcmagdeburg.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.nortatix.fcmagdeburg.utils.Logs;

public class SQLiteHelper extends SQLiteOpenHelper {

    Context mContext;

    public SQLiteHelper(Context context) {
        super(context, Storage.DATABASE_NAME, null, Storage.DATABASE_VERSION);
        mContext = context;
    }

    /**
     * Pairs names with types by index, giving for news "create table news(_id integer primary key
     * autoincrement ,datum text not null ,...);". If the two arrays differ in length it returns an
     * empty string instead of a statement.
     */
    private String getCreateSQL(String tableName, String[] fieldNames, String[] fieldTypes) {
        String result = "";
        if (fieldNames.length == fieldTypes.length) {
            result = "create table " + tableName + "(";
            for (int i = 0; i < fieldNames.length; i++) {
                if (i > 0)
                    result += ",";
                result += fieldNames[i] + " ";
                result += fieldTypes[i] + " ";
            }
            result += ");";
        }
        return result;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // Dropping each table first lets onUpgrade reuse this method on a database that already
        // has the tables.
        database.execSQL("DROP TABLE IF EXISTS news");
        database.execSQL(getCreateSQL("news", Storage.NEWS_FIELD_NAMES, Storage.NEWS_FIELD_TYPES));
        database.execSQL("DROP TABLE IF EXISTS fcmtv");
        database.execSQL(getCreateSQL("fcmtv", Storage.FCMTV_FIELD_NAMES, Storage.FCMTV_FIELD_TYPES));
        database.execSQL("DROP TABLE IF EXISTS spieltage");
        database.execSQL(getCreateSQL("spieltage", Storage.SPIELTAGE_FIELD_NAMES, Storage.SPIELTAGE_FIELD_TYPES));
        database.execSQL("DROP TABLE IF EXISTS tabellen");
        database.execSQL(getCreateSQL("tabellen", Storage.TABELLEN_FIELD_NAMES, Storage.TABELLEN_FIELD_TYPES));
        database.execSQL("DROP TABLE IF EXISTS wappen");
        database.execSQL(getCreateSQL("wappen", Storage.WAPPEN_FIELD_NAMES, Storage.WAPPEN_FIELD_TYPES));
        database.execSQL("DROP TABLE IF EXISTS spielplan");
        database.execSQL(getCreateSQL("spielplan", Storage.SPIELPLAN_FIELD_NAMES, Storage.SPIELPLAN_FIELD_TYPES));
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // The old and new version numbers are ignored; any upgrade rebuilds the whole schema
        // empty.
        Logs.l(this, "Upgrade database " + Storage.DATABASE_NAME);
        onCreate(database);
    }

    @Override
    public void onOpen(SQLiteDatabase database) {
        Logs.l(this, "helper onOpen");
        Logs.l(this, "helper db is null? " + (database == null));
        Logs.l(this, "helper db is open? " + database.isOpen());
    }

}
