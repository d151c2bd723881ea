/*
 * Lists alerts fetched by an AlertsLoader built on the app's schedule manager. Each successful
 * load swaps in a fresh AlertsAdapter, and a failed load sets an error message instead. Either
 * way, the list area is shown once loading ends.
 */
package com.jalderen.barthopper.fragment;

import android.content.Loader;
import android.os.Bundle;

import com.danh32.barthopper.R;
import com.jalderen.barthopper.App;
import com.jalderen.barthopper.adapter.AlertsAdapter;
import com.jalderen.barthopper.model.AlertData;
import com.jalderen.barthopper.task.AlertsLoader;
import com.jalderen.barthopper.util.LoaderResult;

import java.util.List;

public class AlertListFragment extends BaseLoaderListFragment {

    public static final String TAG = AlertListFragment.class.getSimpleName();

    public static AlertListFragment newInstance() {
        return new AlertListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.getInstance().getAnalyticsTracker().registerScreen("AlertListFragment");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setActionBarTitle(R.string.title_alerts);
        setEmptyText(R.string.empty_alerts);
    }

    @Override
    public Loader onCreateLoader(int loaderId, Bundle args) {
        return new AlertsLoader(getActivity(), App.getInstance().getScheduleManager());
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // This is an unchecked cast: the loader must deliver a LoaderResult wrapping a list of
        // AlertData, or this line throws ClassCastException.
        LoaderResult<List<AlertData>> result = (LoaderResult<List<AlertData>>)data;
        if (result.throwable == null) {
            setAdapter(new AlertsAdapter(result.data));
        } else {
            // The error text is set before the adapter is cleared, so the empty view shows the
            // load error instead of the no-alerts message.
            setEmptyText(R.string.error_loading);
            setAdapter(null);
        }
        setRecyclerViewShown(true);
    }

    @Override
    public void onLoaderReset(Loader loader) { }
}
