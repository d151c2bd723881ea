/*
 * Maps a station between three forms: a stations-table row, a Parcel, and the plain object the XML
 * parsers fill. onCreateDb creates the row form, the Cursor constructor reads it and
 * toContentValues writes it. The favorite flag travels in parcels, but it is neither written to
 * nor read from the table here. Sorting and toString both use the name, so a list of stations
 * displays their names.
 */
package com.jalderen.barthopper.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;

/**
 * One BART station, as a row of the stations table. Stations sort by name. The favorite flag is
 * not a column: it comes from the favorites table (see DbHelper.STATIONS_QUERY).
 */
public class StationData implements Parcelable, Comparable<StationData> {
    /**
     * Defaults to 0 until set; toContentValues always puts it, so a row keeps whatever id the
     * object holds.
     */
    private long _id;
    private String name;
    private String abbreviation;
    private String city;
    /**
     * The Cursor constructor leaves this false; only setFavorite and the Parcel constructor set
     * it.
     */
    private boolean favorite;

    /**
     * Used by the XML parsers, which fill the fields one tag at a time.
     */
    public StationData() {}

    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAbbreviation() {
        return abbreviation;
    }

    public void setAbbreviation(String abbreviation) {
        this.abbreviation = abbreviation;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    /**
     * Names shared by the SQL below and the cursor reads; BaseColumns supplies _ID.
     */
    public static abstract class Columns implements BaseColumns {

        public static final String TABLE_NAME = "stations";

        public static final String COLUMN_NAME = "name";
        public static final String COLUMN_ABBR = "abbr";
        public static final String COLUMN_CITY = "city";

        /**
         * Cursor positions read by StationData(Cursor): the table's own column order, which
         * "SELECT stations.*" keeps.
         */
        public static final int COLUMN_ID_INDEX = 0;
        public static final int COLUMN_NAME_INDEX = 1;
        public static final int COLUMN_ABBR_INDEX = 2;
        public static final int COLUMN_CITY_INDEX = 3;
    }

    /**
     * The column order here fixes the cursor indexes above (_id 0, name 1, abbr 2, city 3);
     * reordering the columns means updating those constants.
     */
    final static private String SQL_CREATE_TABLE =
            "CREATE TABLE " + Columns.TABLE_NAME + " ("
                    + Columns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + Columns.COLUMN_NAME + " TEXT, "
                    + Columns.COLUMN_ABBR + " TEXT, "
                    + Columns.COLUMN_CITY + " TEXT "
                    + ")";

    final static private String SQL_DELETE_TABLE = "DROP TABLE IF EXISTS "
            + Columns.TABLE_NAME;

    public static void onCreateDb(final SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_TABLE);
    }

    /**
     * Any version change drops the table and recreates it empty; the stations are fetched again.
     */
    public static void onUpgradeDb(final SQLiteDatabase db, final int oldVersion,
                                   final int newVersion) {
        // The drop is what lets onCreateDb's plain CREATE TABLE run here; without it, creating the
        // table would fail because it already exists.
        db.execSQL(SQL_DELETE_TABLE);
        onCreateDb(db);
    }

    /**
     * favorite is left out because the table has no column for it.
     */
    public ContentValues toContentValues() {
        final ContentValues cvs = new ContentValues();
        cvs.put(Columns._ID, _id);
        cvs.put(Columns.COLUMN_NAME, name);
        cvs.put(Columns.COLUMN_ABBR, abbreviation);
        cvs.put(Columns.COLUMN_CITY, city);

        return cvs;
    }

    /**
     * Reads by fixed position, so the cursor must have the stations columns first, in table order;
     * name, abbreviation and city come back null where the row holds NULL.
     */
    public StationData(final Cursor cursor) {
        _id = cursor.getLong(Columns.COLUMN_ID_INDEX);
        name = cursor.getString(Columns.COLUMN_NAME_INDEX);
        abbreviation = cursor.getString(Columns.COLUMN_ABBR_INDEX);
        city = cursor.getString(Columns.COLUMN_CITY_INDEX);
    }

    @Override
    public int compareTo(StationData another) {
        // String.compareTo is case-sensitive and throws NullPointerException if either name is
        // null, for example on a station built empty and never named.
        return name.compareTo(another.name);
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * Required by Parcelable; newArray only allocates the array.
     */
    public static final Parcelable.Creator<StationData> CREATOR
            = new Parcelable.Creator<StationData>() {
        public StationData createFromParcel(Parcel in) {
            return new StationData(in);
        }

        public StationData[] newArray(int size) {
            return new StationData[size];
        }
    };

    /**
     * Reads fields in the same order writeToParcel writes them.
     */
    public StationData(Parcel in) {
        _id = in.readLong();
        name = in.readString();
        abbreviation = in.readString();
        city = in.readString();
        // Stored as int 1 or 0; reading treats only 1 as true.
        favorite = in.readInt() == 1;
    }

    /**
     * No file descriptors among the fields, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor exactly; a new field goes in at the
        // same place in both.
        dest.writeLong(_id);
        dest.writeString(name);
        dest.writeString(abbreviation);
        dest.writeString(city);
        dest.writeInt(favorite ? 1 : 0);
    }
}
