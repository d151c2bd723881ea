/*
 * Fetches advisories through the ScheduleManager on the loader's background thread. It wraps the
 * list, or whatever Exception was thrown, in a LoaderResult, so the receiver must check throwable
 * instead of catching.
 */
package com.jalderen.barthopper.task;

import android.content.AsyncTaskLoader;
import android.content.Context;

import com.jalderen.barthopper.data.ScheduleManager;
import com.jalderen.barthopper.model.AlertData;
import com.jalderen.barthopper.util.LoaderResult;

import java.util.List;

/**
 * Loads BART's service advisories off the main thread.
 */
public class AlertsLoader extends AsyncTaskLoader<LoaderResult<List<AlertData>>> {

    private final ScheduleManager mScheduleManager;

    public AlertsLoader(Context context, ScheduleManager scheduleManager) {
        super(context);
        mScheduleManager = scheduleManager;
    }

    @Override
    protected void onStartLoading() {
        // Forces a fresh load on every start; no earlier result is kept, so each start repeats the
        // fetch.
        forceLoad();
    }

    @Override
    public LoaderResult<List<AlertData>> loadInBackground() {
        try {
            return new LoaderResult<>(mScheduleManager.getAlerts(), null);
        } catch (Exception e) {
            return new LoaderResult<>(null, e);
        }
    }
}
