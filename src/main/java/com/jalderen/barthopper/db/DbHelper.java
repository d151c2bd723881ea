/*
 * SQLite storage for stations and favorites; StationData and FavoriteData create and upgrade their
 * own tables. Favorites sit in a separate table keyed by station abbreviation. getStations
 * left-joins that table to derive each station's favorite flag, so replacing the stations table
 * keeps existing favorites. setFavorite inserts or deletes one favorites row and copies the
 * outcome onto the StationData it is given.
 */
package com.jalderen.barthopper.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalderen.barthopper.model.FavoriteData;
import com.jalderen.barthopper.model.StationData;

import java.util.LinkedList;
import java.util.List;

public class DbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "bart.db";
    /**
     * The left join leaves favorites.stationAbbr null for stations without a favorite row, so the
     * CASE gives 1 for favorites and 0 otherwise.
     */
    public static final String STATIONS_QUERY = "SELECT stations.*, CASE WHEN favorites.stationAbbr NOT NULL then 1 ELSE 0 END as 'isFavorite'" +
            "FROM stations " +
            "LEFT JOIN favorites ON stations.abbr = favorites.stationAbbr";

    /**
     * The query has no placeholders, so the argument array is empty.
     */
    public static final String[] SELECTION_ARGS = new String[0];
    /**
     * Raising this value makes SQLiteOpenHelper call onUpgrade, which hands the old and new
     * versions to both model classes.
     */
    private static final int DB_VERSION = 3;

    public DbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        StationData.onCreateDb(sqLiteDatabase);
        FavoriteData.onCreateDb(sqLiteDatabase);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        StationData.onUpgradeDb(sqLiteDatabase, oldVersion, newVersion);
        FavoriteData.onUpgradeDb(sqLiteDatabase, oldVersion, newVersion);
    }

    public List<StationData> getStations() {
        List<StationData> stations = new LinkedList<>();
        SQLiteDatabase db = getWritableDatabase();

        Cursor c = db.rawQuery(STATIONS_QUERY, SELECTION_ARGS);
        try {
            // The column index is looked up once, before the loop, and reused for every row.
            int favoriteIndex = c.getColumnIndex("isFavorite");
            while (c.moveToNext()) {
                StationData station = new StationData(c);
                // The StationData constructor reads the row's columns. The computed isFavorite
                // column is applied separately here.
                station.setFavorite(c.getInt(favoriteIndex) == 1);
                stations.add(station);
            }
        } finally {
            c.close();
        }

        return stations;
    }

    public void saveStations(List<StationData> stations) {
        SQLiteDatabase db = getWritableDatabase();
        // Deleting and reinserting run in one transaction. If anything throws, endTransaction runs
        // without setTransactionSuccessful, so the old stations stay.
        db.beginTransaction();
        try {
            db.delete("stations", null, null);
            for (StationData stationData : stations) {
                ContentValues cvs = stationData.toContentValues();
                // delete id so auto increment actually works
                cvs.remove("_id");
                long id = db.insert("stations", null, cvs);
                // SQLiteDatabase.insert returns -1 on failure, and that value would be stored as
                // the id unchanged.
                stationData.set_id(id);
            }

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void setFavorite(StationData station, boolean isFavorite) {
        SQLiteDatabase db = getWritableDatabase();
        if (isFavorite) {
            FavoriteData favoriteData = new FavoriteData();
            favoriteData.setStationAbbr(station.getAbbreviation());

            ContentValues cvs = favoriteData.toContentValues();
            cvs.remove("_id");
            long id = db.insert("favorites", null, cvs);

            // insert returns -1 on failure. The exception is thrown before the station's favorite
            // flag is changed.
            if (id == -1) {
                throw new IllegalStateException("Favorite failed to persist!");
            }

            station.setFavorite(true);
        } else {
            String[] whereArgs = new String[]{station.getAbbreviation()};
            int rows = db.delete("favorites", "stationAbbr = ?", whereArgs);
            // Exactly one row must be deleted. Deleting none, or more than one, throws and leaves
            // the station's flag as it was.
            if (rows != 1) {
                throw new IllegalStateException("Deleted " + rows + " rows, but should have deleted 1.");
            }

            station.setFavorite(false);
        }
    }
}
