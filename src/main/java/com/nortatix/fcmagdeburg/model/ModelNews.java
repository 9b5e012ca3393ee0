/*
 * Represents one news entry read from a database cursor, with column names and types given by the
 * two static arrays in cursor order. Three paths build an instance from a cursor: the cursor
 * constructor, doCreate and create, all with the same index mapping. getImageThumb picks a
 * drawable for a source name, and getDatumFormatted rewrites the stored date for display. Tag is
 * held only in memory and is set through setTag.
 */
package com.nortatix.fcmagdeburg.model;

import android.database.Cursor;

import com.nortatix.fcmagdeburg.R;
import com.nortatix.fcmagdeburg.utils.Logs;

import java.io.Serializable;

public class ModelNews implements Serializable {
    /**
     * Cursor index n maps directly to constructor parameter n, in this order.
     */
    public static final String[] table_news_field_names = new String[]{"_id", "datum", "quelle", "titel",
                                                                                   "text", "url", "urltype",
                                                                                   "uhrzeit"};

    /**
     * urltype is the only integer column after the key, so it is read with getInt at index 6.
     */
    public static final String[] table_news_field_types = new String[]{"integer primary key autoincrement",
                                                                                    "text not null", "text not null",
                                                                                    "text not null", "text not null",
                                                                                    "text not null", "integer",
                                                                                    "text not null"};
    private int Id;
    private String Datum;
    private String Quelle;
    private String Titel;
    private String Text;
    private String Url;
    private int UrlType;
    private String Uhrzeit;
    private String Tag;

    public ModelNews() {
    }

    public ModelNews(int id, String datum, String quelle, String titel, String text, String url, int urlType,
                     String uhrzeit) {

        Id = id;
        // Logs the incoming datum through Logs.l on each call of this constructor, including the
        // calls made by the cursor paths.
        Logs.l(this, "Datum:" + datum);
        Datum = datum;
        Quelle = quelle;
        Titel = titel;
        Text = text;
        Url = url;
        UrlType = urlType;
        Uhrzeit = uhrzeit;
    }

    public ModelNews(Cursor cursor) {
        this(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4),
                cursor.getString(5), cursor.getInt(6), cursor.getString(7));
    }

    public static ModelNews doCreate(Cursor cursor) {
        return new ModelNews(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3),
                cursor.getString(4), cursor.getString(5), cursor.getInt(6), cursor.getString(7));
    }

    /**
     * Lowercases the source and tests prefixes and then substrings in order, with the first match
     * winning; anything unmatched gets the generic press thumb. For example "Kicker online"
     * becomes "kicker online", matches the kicker prefix and returns thumb_kicker. A null source
     * throws NullPointerException.
     */
    public static int getImageThumb(String quelle) {
        quelle = quelle.toLowerCase();
        int result = R.drawable.thumb_presse;
        if (quelle.startsWith("volksstimme")) {
            result = R.drawable.thumb_volksstimme;
        } else if (quelle.startsWith("bild")) {
            result = R.drawable.thumb_bild;
        } else if (quelle.startsWith("mdr")) {
            result = R.drawable.thumb_mdr;
        } else if (quelle.startsWith("1.fc-magdeburg")) {
            result = R.drawable.ic_launcher;
        } else if (quelle.startsWith("dfb")) {
            result = R.drawable.thumb_dfb;
        } else if (quelle.startsWith("kicker")) {
            result = R.drawable.thumb_kicker;
        } else if (quelle.contains("block u")) {
            result = R.drawable.thumb_blocku;
        } else if (quelle.contains("nurderfcm")) {
            result = R.drawable.thumb_nurderfcm;
        }

        return result;
    }

    /**
     * Instance variant of doCreate; it ignores this object's fields and returns a new entry.
     */
    public ModelNews create(Cursor cursor) {
        return new ModelNews(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3),
                cursor.getString(4), cursor.getString(5), cursor.getInt(6), cursor.getString(7));
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getDatum() {
        return Datum;
    }

    public void setDatum(String datum) {
        Datum = datum;
    }

    /**
     * Delegates to formatDateFromUS, so the result is empty unless Datum has exactly ten
     * characters.
     */
    public String getDatumFormatted() {
        return formatDateFromUS(Datum);
    }

    public String getQuelle() {
        return Quelle;
    }

    public void setQuelle(String quelle) {
        Quelle = quelle;
    }

    public String getTitel() {
        return Titel;
    }

    public void setTitel(String titel) {
        Titel = titel;
    }

    public String getText() {
        return Text;
    }

    public void setText(String text) {
        Text = text;
    }

    public String getUhrzeit() {
        return Uhrzeit;
    }

    public void setUhrzeit(String uhrzeit) {
        Uhrzeit = uhrzeit;
    }

    public String getTag() {
        return Tag;
    }

    public void setTag(String tag) {
        Tag = tag;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }

    public int getUrlType() {
        return UrlType;
    }

    public void setUrlType(int urlType) {
        UrlType = urlType;
    }

    /**
     * Reorders a ten-character yyyy-MM-dd string to dd.MM.yyyy by fixed substring positions
     * without checking the separators; any other length yields an empty string, and a null date
     * throws.
     */
    private String formatDateFromUS(String date) {
        String formatted = "";
        if (date.length() == 10) {
            formatted = date.substring(8, 10) + "." + date.substring(5, 7) + "." + date.substring(0, 4);
        }

        return formatted;
    }
}
