/*
 * Supplies station, departure and alert data. Stations are read from the local database first and
 * fetched from the remote API only when the cache is empty; those fetched stations then refill the
 * database. Departures and alerts always come straight from the API. The constructor registers the
 * instance on the app bus, and shutdown unregisters it.
 */
package com.jalderen.barthopper.data;

import com.jalderen.barthopper.App;
import com.jalderen.barthopper.db.DbHelper;
import com.jalderen.barthopper.http.Api;
import com.jalderen.barthopper.model.AlertData;
import com.jalderen.barthopper.model.StationData;
import com.jalderen.barthopper.model.StationEstimates;

import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Manages fetching of BART station and schedule information from
 * local or remote sources.
 */
public class ScheduleManager {

    public final static String TAG = "ScheduleManager";
    private final Api mApi;
    private final DbHelper mDbHelper;

    public ScheduleManager(Api api, DbHelper dbHelper) {
        mApi = api;
        mDbHelper = dbHelper;

        // Register for BusEvents!
        App.getInstance()
                .getAppBus()
                .register(this);
    }

    public void shutdown() {
        App.getInstance().getAppBus().unregister(this);
    }

    public List<StationData> getStations() throws IOException, XmlPullParserException {
        // check for cached stations
        List<StationData> stations = mDbHelper.getStations();
        // An empty cache triggers the network fetch. If the fetch throws, the exception propagates
        // and nothing is saved.
        if (stations.isEmpty()) {
            stations = fetchAndPersistStations();
        }

        return stations;
    }

    public List<StationData> fetchAndPersistStations() throws IOException, XmlPullParserException {
        List<StationData> stations = mApi.getStations();
        // saveStations replaces the stations table and writes the new row ids back into these same
        // objects before they are returned.
        mDbHelper.saveStations(stations);

        return stations;
    }

    public List<StationEstimates> getDepartures(StationData originStation) throws IOException, XmlPullParserException {
        return mApi.getDepartures(originStation);
    }

    public List<AlertData> getAlerts() throws IOException, XmlPullParserException {
        return mApi.getAlerts();
    }
}
