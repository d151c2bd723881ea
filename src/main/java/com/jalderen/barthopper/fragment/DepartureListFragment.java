/*
 * Shows departures from one origin station and refreshes them every 30 seconds while resumed. The
 * station travels in the fragment arguments, is read back in onViewCreated, and is handed to each
 * DeparturesLoader. A single adapter instance is created there and refilled on each load. Each
 * finished load may start a countdown whose end calls refreshData, so resume, load, countdown and
 * refresh form a loop that onPause and onDetach break by cancelling the timer.
 */
package com.jalderen.barthopper.fragment;

import android.content.Loader;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.view.View;

import com.danh32.barthopper.R;
import com.jalderen.barthopper.App;
import com.jalderen.barthopper.adapter.DeparturesAdapter;
import com.jalderen.barthopper.model.StationData;
import com.jalderen.barthopper.model.StationEstimates;
import com.jalderen.barthopper.task.DeparturesLoader;
import com.jalderen.barthopper.util.LoaderResult;

import java.util.ArrayList;
import java.util.List;

public class DepartureListFragment extends BaseLoaderListFragment {

    public static final String TAG = DepartureListFragment.class.getSimpleName();

    private static final String EXTRA_ORIGIN_STATION = "origStation";
    private static final long REFRESH_INTERVAL = 30000L; // 30 seconds

    /**
     * Holds the pending refresh timer, or null when none is scheduled; startRefreshCountdown keeps
     * at most one alive.
     */
    private CountDownTimer mCountDownTimer;
    private StationData mOriginStation;
    private DeparturesAdapter mDeparturesAdapter;

    public static DepartureListFragment newInstance(StationData originStation) {
        DepartureListFragment departureListFragment = new DepartureListFragment();

        Bundle args = new Bundle();
        args.putParcelable(EXTRA_ORIGIN_STATION, originStation);
        departureListFragment.setArguments(args);

        return departureListFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.getInstance().getAnalyticsTracker().registerScreen("DepartureListFragment");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mOriginStation = getArguments().getParcelable(EXTRA_ORIGIN_STATION);
        if (mOriginStation == null) {
            throw new IllegalStateException("Origin station cannot be null!");
        }
        // Starts with an empty list so the adapter exists before the first load; later loads
        // refill this same adapter rather than replacing it.
        mDeparturesAdapter = new DeparturesAdapter(new ArrayList<StationEstimates>());
        setAdapter(mDeparturesAdapter);
        setActionBarTitle(mOriginStation.getName());
        setEmptyText(R.string.empty_departures);
    }

    @Override
    public Loader onCreateLoader(int loaderId, Bundle args) {
        // Uses the station read in onViewCreated; mOriginStation is null until then.
        return new DeparturesLoader(getActivity(),
                App.getInstance().getScheduleManager(), mOriginStation);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        LoaderResult<List<StationEstimates>> result = (LoaderResult<List<StationEstimates>>)data;
        if (result.throwable == null) {
            mDeparturesAdapter.setNewData(result.data);
        } else {
            setEmptyText(R.string.error_loading);
            // On failure the stale departures are cleared, so only the error text is left to show.
            mDeparturesAdapter.clearData();
            setAdapter(mDeparturesAdapter);
        }
        // The countdown restarts after every load, success or failure, so a failed load is also
        // retried after 30 seconds.
        if (shouldAutoRefresh()) {
            startRefreshCountdown();
        }
        setRecyclerViewShown(true);
    }

    private boolean shouldAutoRefresh() {
        SharedPreferences sharedPref =
                PreferenceManager.getDefaultSharedPreferences(App.getInstance());
        String autoRefreshKey = getString(R.string.prefs_key_autorefresh);

        // Auto-refresh is on unless a false value has been stored under the preference key.
        return sharedPref.getBoolean(autoRefreshKey, true);
    }

    @Override
    public void onLoaderReset(Loader loader) { }

    private void startRefreshCountdown() {
        cancelRefreshCountdown();
        // The total time equals the interval, so the timer acts as a single 30-second delay and
        // onTick does no work.
        mCountDownTimer = new CountDownTimer(REFRESH_INTERVAL, REFRESH_INTERVAL) {
            @Override
            public void onTick(long millisUntilFinished) { }

            @Override
            public void onFinish() {
                // Skips the refresh if the fragment was removed before the timer ran out; the
                // field is cleared first because this timer has finished.
                if (isAdded()) {
                    mCountDownTimer = null;
                    refreshData(null);
                }
            }
        };
        mCountDownTimer.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        cancelRefreshCountdown();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        cancelRefreshCountdown();
    }

    private void cancelRefreshCountdown() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes right away on resume, since onPause cancelled any pending countdown.
        refreshData(null);
    }
}
