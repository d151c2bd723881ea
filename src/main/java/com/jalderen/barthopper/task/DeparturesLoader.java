/*
 * Fetches the estimates for the origin station given at construction, off the main thread, and
 * returns either the list or the caught exception inside a LoaderResult. The station is fixed for
 * the loader's life, so a different origin needs a new loader instance, for example through
 * restartLoader.
 */
package com.jalderen.barthopper.task;

import android.content.AsyncTaskLoader;
import android.content.Context;

import com.jalderen.barthopper.data.ScheduleManager;
import com.jalderen.barthopper.model.StationData;
import com.jalderen.barthopper.model.StationEstimates;
import com.jalderen.barthopper.util.LoaderResult;

import java.util.List;

/**
 * Loads the departures from one origin station off the main thread.
 */
public class DeparturesLoader extends AsyncTaskLoader<LoaderResult<List<StationEstimates>>> {

    private final ScheduleManager mScheduleManager;
    private final StationData mOriginStation;

    public DeparturesLoader(Context context, ScheduleManager scheduleManager, StationData originStation) {
        super(context);
        mScheduleManager = scheduleManager;
        mOriginStation = originStation;
    }

    @Override
    protected void onStartLoading() {
        // Every start forces a new load; results are not cached between starts.
        forceLoad();
    }

    @Override
    public LoaderResult<List<StationEstimates>> loadInBackground() {
        try {
            return new LoaderResult<>(mScheduleManager.getDepartures(mOriginStation), null);
        } catch (Exception e) {
            return new LoaderResult<>(null, e);
        }
    }
}
