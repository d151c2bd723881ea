package com.jalderen.barthopper.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.danh32.barthopper.R;

/**
 * Base Fragment for any Fragment generating a loading view, empty TextView for no data,
 * or other error message text, and associated the SwipeRefreshLayout view with a RecyclerView.
 * To function properly, classes extending BaseRecyclerFragment must:
 * 1.) Implement SwipeRefreshLayout.OnRefreshListener to handle swipe to refresh events
 * 2.) Call setRecyclerViewShown(false) when fetching new data.
 * 3.) Call setEmptyText() if the RecyclerView has no data.
 * 4.) Call setAdapter() when data is fetched
 */
public abstract class BaseRecyclerFragment extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener {

    public static final String TAG = BaseRecyclerFragment.class.getSimpleName();

    protected RecyclerView.Adapter mAdapter;
    protected RecyclerView mRecyclerView;
    protected View mLoadingView;
    protected TextView mEmptyTxt;
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Starts false, and setRecyclerViewShown acts only when the value changes.
     */
    protected boolean mListShown;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_base_recycler, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ensureViews();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Views are dropped with the view hierarchy so ensureViews finds them again next time.
        // mAdapter is kept so it can be reattached.
        mRecyclerView = null;
        mEmptyTxt = null;
        mLoadingView = null;
        mSwipeRefreshLayout = null;
        // Reset so the first setRecyclerViewShown call after the view is recreated is applied.
        mListShown = false;
    }

    /**
     * Ignored before the view exists, and mAdapter is not stored either. Through
     * setRecyclerViewShown(hasItems()), a null or empty adapter brings back the loading view.
     */
    public void setAdapter(RecyclerView.Adapter adapter) {
        if (mRecyclerView != null) {
            mAdapter = adapter;
            mRecyclerView.setAdapter(mAdapter);
            setRecyclerViewShown(hasItems());
        }
    }

    /**
     * Requires the view to exist; before onViewCreated or after onDestroyView this throws
     * NullPointerException.
     */
    public void setEmptyText(int resId) {
        mEmptyTxt.setText(resId);
    }

    /**
     * Toggles the visibility of the RecyclerView, mEmptyTxt, and mLoadingView as it makes
     * sense given the state of the adapter associated with the RecyclerView
     */
    public void setRecyclerViewShown(boolean show) {
        Log.v(TAG, "setRecyclerViewShown: " + show);

        // Repeated calls with the same value change nothing.
        if (mListShown != show) {
            mListShown = show;
            if (mListShown) {
                mLoadingView.setVisibility(View.GONE);
                mSwipeRefreshLayout.setRefreshing(false);
                if (!hasItems()) {
                    mEmptyTxt.setVisibility(View.VISIBLE);
                }
            } else {
                // When rows are already on screen, only the swipe spinner shows the reload. An
                // empty list gets the full loading view instead.
                if (hasItems()) {
                    mSwipeRefreshLayout.setRefreshing(true);
                } else {
                    mLoadingView.setVisibility(View.VISIBLE);
                }
                mEmptyTxt.setVisibility(View.GONE);
            }
        }
    }

    private void ensureViews() {
        if (mRecyclerView == null) {
            View root = getView();
            // getView() is null until onCreateView has returned a view.
            throwIfNull(root, "View not set!!");
            mRecyclerView = (RecyclerView)root.findViewById(R.id.recycler_view);
            mLoadingView = root.findViewById(R.id.loading_view);
            mEmptyTxt = (TextView)root.findViewById(R.id.empty_message);
            mSwipeRefreshLayout = (SwipeRefreshLayout)root.findViewById(R.id.swipe_refresh_layout);

            throwIfNull(mRecyclerView,
                    "BaseRecyclerSubclasses must supply a RecyclerView with id R.id.recycler_view!");
            throwIfNull(mLoadingView,
                    "BaseRecyclerSubclasses must supply a loading view with id R.id.loading_view!");
            throwIfNull(mEmptyTxt,
                    "BaseRecyclerSubclasses must supply a TextView with id R.id.empty_message!");
            throwIfNull(mSwipeRefreshLayout,
                    "BaseRecycler subclasses must supply a SwipeRefreshLayout with id R.id.swipe_refresh_layout"
            );

            // The layout manager is set before the adapter is reattached.
            setupRecyclerView(mRecyclerView);
            setupSwipeRefreshLayout(mSwipeRefreshLayout);
            // Reattaches an adapter kept from a previous view, or null on first creation.
            setAdapter(mAdapter);
        }
    }

    private void throwIfNull(View view, String message) {
        if (view == null) {
            throw new IllegalStateException(message);
        }
    }

    protected void setupRecyclerView(RecyclerView recyclerView) {
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    protected void setupSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light
        );
    }

    /**
     * A null adapter counts as empty.
     */
    private boolean hasItems() {
        return mAdapter != null && mAdapter.getItemCount() > 0;
    }
}
