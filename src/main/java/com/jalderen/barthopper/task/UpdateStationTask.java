/*
 * Writes one station's favorite flag through DbHelper in the background. Then, on the main thread,
 * it posts a FavoriteChangedEvent carrying the station to the app bus's subscribers; failures are
 * only logged.
 */
package com.jalderen.barthopper.task;

import android.util.Log;

import com.jalderen.barthopper.App;
import com.jalderen.barthopper.event.FavoriteChangedEvent;
import com.jalderen.barthopper.model.StationData;

/**
 * Saves a station's favorite state and, once saved, posts a FavoriteChangedEvent on the app bus.
 */
public class UpdateStationTask extends Task<StationData> {

    private static final String TAG = "UpdateStationTask";
    private final StationData mStation;
    private final boolean mFavorite;

    public UpdateStationTask(StationData station, boolean favorite) {
        mStation = station;
        mFavorite = favorite;
    }

    @Override
    public StationData doTask() throws Throwable {
        // Runs on the AsyncTask background thread that Task.execute starts, so the database write
        // stays off the main thread.
        App.getInstance().getDbHelper().setFavorite(mStation, mFavorite);
        return mStation;
    }

    @Override
    public void onSuccess(StationData station) {
        // onSuccess runs on the main thread, and only after doTask returned without throwing, so
        // the event follows a completed write.
        App.getInstance().getAppBus().post(new FavoriteChangedEvent(station));
    }

    @Override
    public void onFailure(Throwable t) {
        Log.e(TAG, "error setting favorite", t);
    }
}
