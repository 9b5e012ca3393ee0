/*
 * Holds one video entry as strings plus an integer id, and moves it between a database cursor, an
 * Android Parcel and Java serialization. The two static arrays describe the table columns by
 * position. The cursor constructor and doCreate read those positions. writeToParcel and CREATOR
 * must keep one shared field order. getImage derives a thumbnail address from the HQ file name.
 */
package com.nortatix.fcmagdeburg.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ModelFcmTV implements Parcelable, Serializable {
    /**
     * Column order fixes the cursor indices: 0 _id, 1 datum, 2 titel, 3 text, 4 file, 5 file_hq, 6
     * file_yt, 7 dauer, 8 size_sd, 9 size_hq, 10 uhrzeit, 11 quelle.
     */
    public static final String[] table_fcmtv_field_names = new String[]{"_id", "datum", "titel", "text", "file",
                                                                          "file_hq", "file_yt", "dauer", "size_sd",
                                                                          "size_hq", "uhrzeit", "quelle"};

    /**
     * Types pair with table_fcmtv_field_names by index, so both arrays must keep the same length
     * and order.
     */
    public static final String[] table_fcmtv_field_types = new String[]{"integer primary key autoincrement",
                                                                          "text not null", "text not null",
                                                                          "text not null", "text not null",
                                                                          "text not null", "text not null",
                                                                          "text not null", "text not null",
                                                                          "text not null", "text not null",
                                                                          "text not null"};
    private int Id;
    private String Titel;
    private String Text;
    private String Quelle;
    private String Datum;
    private String Dauer;
    private String Uhrzeit;
    private String FileSD;
    private String FileHQ;
    private String FileYT;
    private String FileSizeSD;
    private String FileSizeHQ;
    /**
     * Tag is set only through setTag; neither constructor nor the Parcel round trip carries it.
     */
    private String Tag;

    public ModelFcmTV() {
    }

    public ModelFcmTV(int id, String titel, String text, String quelle, String datum, String dauer, String uhrzeit,
                      String file_sd, String file_hq, String file_yt, String file_size_sd, String file_size_hq) {
        Id = id;
        Titel = titel;
        Text = text;
        Quelle = quelle;
        Datum = datum;
        Dauer = dauer;
        Uhrzeit = uhrzeit;
        FileSD = file_sd;
        FileHQ = file_hq;
        FileYT = file_yt;
        FileSizeSD = file_size_sd;
        FileSizeHQ = file_size_hq;
    }

    public ModelFcmTV(Cursor cursor) {
        // Maps columns by index into the constructor's parameter order, which differs from the
        // table order: for example column 11 (quelle) goes to the fourth parameter and column 1
        // (datum) to the fifth.
        this(cursor.getInt(0), cursor.getString(2), cursor.getString(3), cursor.getString(11), cursor.getString(1),
                cursor.getString(7), cursor.getString(10), cursor.getString(4), cursor.getString(5), cursor.getString(6),
                cursor.getString(8), cursor.getString(9));
    }

    /**
     * Builds the same object as the cursor constructor with the same index mapping, so a column
     * change must be made in both places.
     */
    public static ModelFcmTV doCreate(Cursor cursor) {
        return new ModelFcmTV(cursor.getInt(0), cursor.getString(2), cursor.getString(3), cursor.getString(11),
                cursor.getString(1), cursor.getString(7), cursor.getString(10), cursor.getString(4), cursor.getString(5),
                cursor.getString(6), cursor.getString(8), cursor.getString(9));
    }

    public static final Parcelable.Creator<ModelFcmTV> CREATOR = new Parcelable.Creator<ModelFcmTV>() {
        // Reads fields in exactly the order writeToParcel writes them; Tag is not read, so it
        // stays null on the new object.
        public ModelFcmTV createFromParcel(Parcel in) {
            ModelFcmTV result = new ModelFcmTV();
            result.Id = in.readInt();
            result.Titel = in.readString();
            result.Text = in.readString();
            result.Quelle = in.readString();
            result.Datum = in.readString();
            result.Dauer = in.readString();
            result.Uhrzeit = in.readString();
            result.FileSD = in.readString();
            result.FileHQ = in.readString();
            result.FileYT = in.readString();
            result.FileSizeSD = in.readString();
            result.FileSizeHQ = in.readString();


            return result;
        }

        public ModelFcmTV[] newArray(int size) {
            return new ModelFcmTV[size];
        }
    };
    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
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

    public String getQuelle() {
        return Quelle;
    }

    public void setQuelle(String quelle) {
        Quelle = quelle;
    }

    public String getDatum() {
        return Datum;
    }

    public void setDatum(String datum) {
        Datum = datum;
    }

    public String getDauer() {
        return Dauer;
    }

    public void setDauer(String dauer) {
        Dauer = dauer;
    }

    public String getUhrzeit() {
        return Uhrzeit;
    }

    public void setUhrzeit(String uhrzeit) {
        Uhrzeit = uhrzeit;
    }

    public String getFileSD() {
        return FileSD;
    }

    public void setFileSD(String fileSD) {
        FileSD = fileSD;
    }

    public String getFileHQ() {
        return FileHQ;
    }

    public void setFileHQ(String fileHQ) {
        FileHQ = fileHQ;
    }

    public String getFileYT() {
        return FileYT;
    }

    public void setFileYT(String fileYT) {
        FileYT = fileYT;
    }

    public String getFileSizeSD() {
        return FileSizeSD;
    }

    public void setFileSizeSD(String fileSizeSD) {
        FileSizeSD = fileSizeSD;
    }

    public String getFileSizeHQ() {
        return FileSizeHQ;
    }

    public void setFileSizeHQ(String fileSizeHQ) {
        FileSizeHQ = fileSizeHQ;
    }

    /**
     * Returns an empty string when FileHQ is null or empty; otherwise it puts FileHQ between the
     * fixed picture path and a .jpg suffix, so FileHQ abc gives a path ending in /pics/abc.jpg.
     */
    public String getImage() {
        if (FileHQ != null && FileHQ.length() > 0) {
            return "http://video.clubapp.example/pics/" + FileHQ + ".jpg";
        }else{
            return "";
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getTag() {
        return Tag;
    }

    public void setTag(String tag) {
        Tag = tag;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Writes Id first, then the eleven strings in the order CREATOR reads them; reordering
        // either side shifts every field after the change.
        parcel.writeInt(Id);
        parcel.writeString(Titel);
        parcel.writeString(Text);
        parcel.writeString(Quelle);
        parcel.writeString(Datum);
        parcel.writeString(Dauer);
        parcel.writeString(Uhrzeit);
        parcel.writeString(FileSD);
        parcel.writeString(FileHQ);
        parcel.writeString(FileYT);
        parcel.writeString(FileSizeSD);
        parcel.writeString(FileSizeHQ);
    }
}
