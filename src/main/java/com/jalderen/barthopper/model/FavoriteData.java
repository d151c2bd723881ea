/*
 * Represents one favourite station stored in the SQLite "favorites" table and passed between
 * components as a Parcelable. Static methods create and upgrade the table, toContentValues and the
 * Cursor constructor map an object to and from a row, and the Parcel constructor with
 * writeToParcel serialise the same two fields.
 */
package com.jalderen.barthopper.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;

public class FavoriteData implements Parcelable {
    private long _id;
    private String stationAbbr;

    public FavoriteData() {}

    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    public String getStationAbbr() {
        return stationAbbr;
    }

    public void setStationAbbr(String stationAbbr) {
        this.stationAbbr = stationAbbr;
    }
    
    /**
     * Table and column names plus fixed cursor indexes for reading rows column by column.
     */
    public static abstract class Columns implements BaseColumns {

        public static final String TABLE_NAME = "favorites";

        public static final String COLUMN_STATION_ABBR = "stationAbbr";

        /**
         * These indexes assume the query returns _id first and stationAbbr second, the order used
         * when the table is created.
         */
        public static final int COLUMN_ID_INDEX = 0;
        public static final int COLUMN_STATION_ABBR_INDEX = 1;
    }

    /**
     * stationAbbr has no constraint, so the same station can be stored more than once and may be
     * null.
     */
    final static private String SQL_CREATE_TABLE =
            "CREATE TABLE " + Columns.TABLE_NAME + " ("
                    + Columns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + Columns.COLUMN_STATION_ABBR + " TEXT "
                    + ")";

    final static private String SQL_DELETE_TABLE = "DROP TABLE IF EXISTS "
            + Columns.TABLE_NAME;

    public static void onCreateDb(final SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_TABLE);
    }
    
    /**
     * Any version change drops the table and recreates it, so all saved favourites are lost.
     */
    public static void onUpgradeDb(final SQLiteDatabase db, final int oldVersion,
                                   final int newVersion) {
        // Simplest (dumb) implementation
        db.execSQL(SQL_DELETE_TABLE);
        onCreateDb(db);
    }

    public ContentValues toContentValues() {
        final ContentValues cvs = new ContentValues();
        // _id is always put, so the row written carries this object's current id, 0 for a new
        // object unless it was set.
        cvs.put(Columns._ID, _id);
        cvs.put(Columns.COLUMN_STATION_ABBR, stationAbbr);

        return cvs;
    }
    
    /**
     * Reads by fixed position through Columns indexes, so the cursor must hold the columns in that
     * order.
     */
    public FavoriteData(final Cursor cursor) {
        _id = cursor.getLong(Columns.COLUMN_ID_INDEX);
        stationAbbr = cursor.getString(Columns.COLUMN_STATION_ABBR_INDEX);
    }

    public static final Parcelable.Creator<FavoriteData> CREATOR
            = new Parcelable.Creator<FavoriteData>() {
        public FavoriteData createFromParcel(Parcel in) {
            return new FavoriteData(in);
        }

        public FavoriteData[] newArray(int size) {
            return new FavoriteData[size];
        }
    };

    /**
     * Reads fields in the same order writeToParcel writes them; changing one order without the
     * other corrupts both fields.
     */
    public FavoriteData(Parcel in) {
        _id = in.readLong();
        stationAbbr = in.readString();
    }

    @Override
    public int describeContents() {
        // 0 because the parcel holds only a long and a string, no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(_id);
        dest.writeString(stationAbbr);
    }
}
