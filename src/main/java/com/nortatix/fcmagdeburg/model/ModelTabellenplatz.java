/*
 * Holds one league table row, built from a cursor whose column order is given by the static name
 * array, and passed between components as a Parcel. The crest bitmap and Tag are not table
 * columns. The cursor constructor leaves the crest null, and both the crest and Tag travel only
 * through the Parcel. writeToParcel and CREATOR must therefore agree on one positional order.
 */
package com.nortatix.fcmagdeburg.model;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class ModelTabellenplatz implements Parcelable {

    /**
     * Index n in this array is the cursor column n read by the cursor constructor; tabelle and
     * platz are integers, and everything after them is text.
     */
    public static final String[] table_tabellen_field_names = new String[]{"_id", "tabelle", "platz", "farbe", "verein",
                                                                              "spiele", "tore", "differenz", "punkte"};
    public static final String[] table_tabellen_field_types = new String[]{"integer primary key autoincrement",
                                                                              "integer not null", "integer not null",
                                                                              "text not null", "text not null",
                                                                              "text not null", "text not null",
                                                                              "text not null",
                                                                              "text not null"};

    private int Id;
    private int Tabelle;
    private int Platz;
    private String Farbe;
    private String Verein;
    private String Spiele;
    private String Tore;
    private String Differenz;
    /**
     * Held only in memory and in Parcels; no column backs it, so rows read from the database start
     * without one.
     */
    private Bitmap Wappen;
    private String Punkte;
    private String Tag;

    public ModelTabellenplatz() {
    }

    public ModelTabellenplatz(int id, int tabelle, int platz, String farbe, String verein, String spiele, String tore,
                              String differenz, Bitmap wappen, String punkte) {
        Id = id;
        Tabelle = tabelle;
        Platz = platz;
        Farbe = farbe;
        Verein = verein;
        Spiele = spiele;
        Tore = tore;
        Differenz = differenz;
        Wappen = wappen;
        Punkte = punkte;
    }

    public ModelTabellenplatz(Cursor cursor) {
        // Reads columns 0 to 8 in table order, passing null for the crest between differenz (7)
        // and punkte (8).
        this(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2), cursor.getString(3), cursor.getString(4),
             cursor.getString(5), cursor.getString(6), cursor.getString(7), null, cursor.getString(8));
    }


    public static final Parcelable.Creator<ModelTabellenplatz> CREATOR = new Parcelable.Creator<ModelTabellenplatz>() {
        public ModelTabellenplatz createFromParcel(Parcel in) {
            // Reads three ints, five strings, the crest through this class's loader, and then
            // punkte. Java evaluates these arguments left to right, which keeps them aligned with
            // writeToParcel.
            ModelTabellenplatz result = new ModelTabellenplatz(in.readInt(), in.readInt(), in.readInt(),
                    in.readString(), in.readString(), in.readString(), in.readString(), in.readString(),
                    (Bitmap) in.readParcelable(ModelTabellenplatz.class.getClassLoader()), in.readString());
            // Tag has no constructor parameter, so it is read last and assigned directly.
            result.Tag = in.readString();
            return result;
        }

        public ModelTabellenplatz[] newArray(int size) {
            return new ModelTabellenplatz[size];
        }
    };


    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public int getTabelle() {
        return Tabelle;
    }

    public void setTabelle(int tabelle) {
        Tabelle = tabelle;
    }

    public int getPlatz() {
        return Platz;
    }

    public void setPlatz(int platz) {
        Platz = platz;
    }

    public String getFarbe() {
        return Farbe;
    }

    public void setFarbe(String farbe) {
        Farbe = farbe;
    }

    public String getVerein() {

        return Verein;
    }

    public void setVerein(String verein) {
        Verein = verein;
    }

    public String getSpiele() {
        return Spiele;
    }

    public void setSpiele(String spiele) {
        Spiele = spiele;
    }

    public String getTore() {
        return Tore;
    }

    public void setTore(String tore) {
        Tore = tore;
    }

    public String getDifferenz() {
        return Differenz;
    }

    public void setDifferenz(String differenz) {
        Differenz = differenz;
    }

    public String getPunkte() {
        return Punkte;
    }

    public void setPunkte(String punkte) {
        Punkte = punkte;
    }

    public Bitmap getWappen() {
        return Wappen;
    }

    public void setWappen(Bitmap wappen) {
        Wappen = wappen;
    }

    public String getTag() {
        return Tag;
    }

    public void setTag(String tag) {
        Tag = tag;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Each write has a matching read in CREATOR at the same position; adding a field means
        // adding it to both at the same point.
        parcel.writeInt(Id);
        parcel.writeInt(Tabelle);
        parcel.writeInt(Platz);
        parcel.writeString(Farbe);
        parcel.writeString(Verein);
        parcel.writeString(Spiele);
        parcel.writeString(Tore);
        parcel.writeString(Differenz);
        // Same order as read in CREATOR
        parcel.writeParcelable(Wappen, flags);
        // Punkte follows the crest and Tag comes last, matching CREATOR's final two reads.
        parcel.writeString(Punkte);
        parcel.writeString(Tag);
    }
}
