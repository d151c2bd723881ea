/*
 * Loads every station through StationsLoader, shows them in a StationAdapter and opens the
 * departure list for a tapped station. Loading goes through BaseLoaderListFragment's loader
 * callbacks: onCreateLoader supplies the loader and onLoadFinished builds the adapter or clears
 * the list on failure. Favorite changes arrive as Otto bus events and are forwarded to the current
 * adapter.
 */
package com.jalderen.barthopper.fragment;

import android.content.Loader;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.danh32.barthopper.R;
import com.jalderen.barthopper.App;
import com.jalderen.barthopper.activity.DepartureListActivity;
import com.jalderen.barthopper.adapter.StationAdapter;
import com.jalderen.barthopper.event.FavoriteChangedEvent;
import com.jalderen.barthopper.model.StationData;
import com.jalderen.barthopper.task.StationsLoader;
import com.jalderen.barthopper.util.LoaderResult;
import com.squareup.otto.Subscribe;

import java.util.List;

public class StationListFragment extends BaseLoaderListFragment implements StationAdapter.OnStationClickedListener {
    public static final String TAG = "StationListFragment";
    /**
     * Null until the first successful load, and it keeps the old adapter after a failed load.
     */
    private StationAdapter mStationAdapter;

    public static StationListFragment newInstance() {
        return new StationListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Analytics
        App.getInstance().getAnalyticsTracker().registerScreen(TAG);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setActionBarTitle(R.string.title_stations);
        // The error text is set up front as the empty-list message, since a failed load ends with
        // no adapter.
        setEmptyText(R.string.error_loading);
    }

    /**
     * Runs for each FavoriteChangedEvent posted on the bus this fragment is subscribed to.
     */
    @Subscribe public void onFavoriteChangedEvent(FavoriteChangedEvent favoriteChangedEvent) {
        // Events that arrive before any load has succeeded are dropped; the adapter built later
        // takes its data from the loader.
        if (mStationAdapter != null) {
            mStationAdapter.notifyStationFavoriteChanged(favoriteChangedEvent.stationData);
        }
    }

    @Override
    public void onStationClicked(StationData stationData, TextView stationName) {
        DepartureListActivity.start(getActivity(), stationData, stationName);
    }

    @Override
    public Loader<LoaderResult<List<StationData>>> onCreateLoader(int loaderId, Bundle args) {
        // The loader reads stations through the app-wide schedule manager rather than calling the
        // network API directly.
        return new StationsLoader(getActivity(), App.getInstance().getScheduleManager());
    }

    /**
     * The signature uses raw types, so the unchecked cast below relies on onCreateLoader returning
     * a loader of LoaderResult<List<StationData>>.
     */
    @Override
    public void onLoadFinished(Loader listLoader, Object data) {
        //noinspection unchecked
        LoaderResult<List<StationData>> result =
                (LoaderResult<List<StationData>>) data;

        // A result carries either a throwable or data; the error case shows the empty text and
        // logs the cause.
        if (result.throwable != null) {
            setAdapter(null);
            Log.e(TAG, "Error loading data", result.throwable);
        } else {
            mStationAdapter = new StationAdapter(getActivity(), result.data);
            // Taps reach onStationClicked, which passes the station and its name view to
            // DepartureListActivity.
            mStationAdapter.setOnStationClickedListener(this);
            setAdapter(mStationAdapter);
        }

        // Called in both branches, so the list is shown whether loading succeeded or failed.
        setRecyclerViewShown(true);
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

}
