/*
 * Runs ScheduleManager.getStations on the loader's background thread and delivers a LoaderResult
 * holding either the list or the caught exception; the other field is null.
 */
package com.jalderen.barthopper.task;

import android.content.AsyncTaskLoader;
import android.content.Context;

import com.jalderen.barthopper.data.ScheduleManager;
import com.jalderen.barthopper.model.StationData;
import com.jalderen.barthopper.util.LoaderResult;

import java.util.List;

/**
 * Loads the stations (from SQLite, or from the API on first start) off the main thread.
 */
public class StationsLoader extends AsyncTaskLoader<LoaderResult<List<StationData>>> {

    private final ScheduleManager mScheduleManager;

    public StationsLoader(Context context, ScheduleManager scheduleManager) {
        super(context);
        mScheduleManager = scheduleManager;
    }

    @Override
    protected void onStartLoading() {
        // forceLoad runs on every start, so coming back to the screen reloads instead of reusing
        // the last result.
        forceLoad();
    }

    @Override
    public LoaderResult<List<StationData>> loadInBackground() {
        try {
            return new LoaderResult<>(mScheduleManager.getStations(), null);
        } catch (Exception e) {
            // Any Exception becomes an error result; an Error still propagates.
            return new LoaderResult<>(null, e);
        }
    }
}
