/*
 * Represents one fixture row and turns it into display text. Rows come from a cursor in the column
 * order of the static arrays. They cross process boundaries as Parcels, with CREATOR reading what
 * writeToParcel writes. The static format methods read the same data straight from a cursor
 * through MyContentProvider's column indices. Dates are expected as a dotted year.month.day prefix
 * with HH:mm at positions 11 to 15.
 */
package com.nortatix.fcmagdeburg.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateFormat;

import com.nortatix.fcmagdeburg.MyContentProvider;
import com.nortatix.fcmagdeburg.utils.Logs;

import java.util.Calendar;

public class ModelSpiel implements Parcelable {
    public static final String[] table_spieltage_field_names = new String[]{"_id", "spieltag", "datum", "gegner",
                                                                              "ort", "ergebnis"};

    public static final String[] table_spieltage_field_types = new String[]{"integer primary key autoincrement",
                                                                              "text not null", "text not null",
                                                                              "text not null", "text not null",
                                                                              "text not null"};
    private int Id;
    private String Spieltag;
    private String Datum;
    private String Gegner;
    private String Ort;
    private String Ergebnis;

    public ModelSpiel() {
    }

    public ModelSpiel(int id, String spieltag, String datum, String gegner, String ort, String ergebnis) {
        // Logs the id on every construction, including the cursor and Parcel paths, since both
        // delegate here.
        Logs.l(this, "id: " + id);
        Id = id;
        Spieltag = spieltag;
        Datum = datum;
        Gegner = gegner;
        Ort = ort;
        Ergebnis = ergebnis;
    }

    public ModelSpiel(Cursor cursor) {
        this(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4),
                cursor.getString(5));
    }

    public static ModelSpiel doCreate(Cursor cursor) {
        return new ModelSpiel(cursor);
    }

    public static final Parcelable.Creator<ModelSpiel> CREATOR = new Parcelable.Creator<ModelSpiel>() {
        public ModelSpiel createFromParcel(Parcel in) {
            // Arguments are evaluated left to right, so the reads match writeToParcel's order: id,
            // then spieltag, datum, gegner, ort, ergebnis.
            return new ModelSpiel(in.readInt(), in.readString(), in.readString(), in.readString(), in.readString(),
                    in.readString());
        }

        public ModelSpiel[] newArray(int size) {
            return new ModelSpiel[size];
        }
    };

    /**
     * Reads the raw code from the cursor. F, P and DFBP map to fixed labels, and anything else is
     * treated as a matchday number, so 5 gives Liga 5. Spieltag.
     */
    public static String formatSpieltag(Cursor cursor) {
        String spieltag = cursor.getString(MyContentProvider.SPIELE_NUM_SPIELTAG);

        if (spieltag.equals("F"))
            return "Testspiel";
        else if (spieltag.equals("P"))
            return "FSA-Pokal";
        else if (spieltag.equals("DFBP"))
            return "DFB-Pokal";

        return "Liga " + spieltag + ". Spieltag";
    }

    public static String formatDatum(Cursor cursor) {
        String datum = cursor.getString(MyContentProvider.SPIELE_NUM_DATUM);
        String ort = cursor.getString(MyContentProvider.SPIELE_NUM_ORT);

        // Joins date, time and venue with single spaces.
        return formatDate(datum) + " " + formatTime(datum) + " " + ort;
    }

    private static String formatDate(String datum) {
        // Takes the first ten characters and splits them on dots into year, month and day.
        String parts[] = datum.substring(0, 10).split("\\.");

        Calendar cal = Calendar.getInstance();
        // Calendar months are zero-based, so the month is reduced by one. Only the date fields are
        // set; the time of day keeps the current value, which the pattern below does not show.
        cal.set(Integer.valueOf(parts[0]), Integer.valueOf(parts[1]) - 1, Integer.valueOf(parts[2]));

        // The pattern gives the locale's abbreviated weekday followed by two-digit day and month.
        return (String) DateFormat.format("E dd.MM", cal);
    }

    private static String formatTime(String datum) {
        // Characters 11 to 15 must hold HH:mm; a shorter string throws
        // StringIndexOutOfBoundsException.
        String zeit = datum.substring(11, 16);

        // A time of 00:00 is shown as ??:??.
        if (zeit.equals("00:00"))
            zeit = "??:??";

        return zeit;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getSpieltag() {
        return Spieltag;
    }

    public void setSpieltag(String spieltag) {
        Spieltag = spieltag;
    }

    public String getDatum() {
        return Datum;
    }

    public void setDatum(String datum) {
        Datum = datum;
    }

    public String getGegner() {
        return Gegner;
    }

    public void setGegner(String gegner) {
        Gegner = gegner;
    }

    public String getOrt() {
        return Ort;
    }

    public void setOrt(String ort) {
        Ort = ort;
    }

    public String getErgebnis() {
        return Ergebnis;
    }

    public void setErgebnis(String ergebnis) {
        Ergebnis = ergebnis;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getSpieltagFormated() {
        // Same mapping as formatSpieltag, except that F is labelled Freundschaftsspiel; a null
        // Spieltag throws.
        if (Spieltag.equals("F"))
            return "Freundschaftsspiel";
        else if (Spieltag.equals("P"))
            return "FSA-Pokal";
        else if (Spieltag.equals("DFBP"))
            return "DFB-Pokal";

        return "Liga " + Spieltag + ". Spieltag";
    }

    public String getDatumFormated() {
        // Logs the raw datum, then formats it the same way as formatDatum.
        Logs.l(this, Datum);
        return formatDate(Datum) + " " + formatTime(Datum) + " " + Ort;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(Id);
        parcel.writeString(Spieltag);
        parcel.writeString(Datum);
        parcel.writeString(Gegner);
        parcel.writeString(Ort);
        parcel.writeString(Ergebnis);
    }
}
