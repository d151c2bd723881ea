package com.jalderen.barthopper.fragment;

import android.app.LoaderManager;
import android.os.Bundle;

/**
 * A BaseRecyclerFragment whose data comes from the loader that the subclass creates in
 * onCreateLoader. The loader starts with the activity; refreshData and a swipe restart it.
 */
public abstract class BaseLoaderListFragment extends BaseRecyclerFragment
        implements LoaderManager.LoaderCallbacks {

    private static final int LOADER_ID = 0;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getLoaderManager().initLoader(LOADER_ID, null, this);
    }

    public void refreshData(Bundle args) {
        setRecyclerViewShown(false);
        getLoaderManager().restartLoader(LOADER_ID, args, this);
    }

    @Override
    public void onRefresh() {
        refreshData(null);
    }
}
