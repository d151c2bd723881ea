/*
 * Drives a navigation drawer whose list rows switch the host activity's main fragment. The host
 * must call setUp with its DrawerLayout before the drawer is used, because clicks, option items,
 * configuration changes and closeDrawerIfOpen all go through the DrawerLayout or the toggle built
 * there. The checked row lives in mCurrentSelectedPosition. It is saved across recreation,
 * restored in onCreate and applied in onActivityCreated. Each time the drawer opens,
 * syncSelectedRow re-derives it from the class of the current main fragment.
 */
package com.jalderen.barthopper.fragment;

import android.app.Fragment;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.danh32.barthopper.R;
import com.jalderen.barthopper.activity.BaseActivity;
import com.jalderen.barthopper.activity.BaseNavigationActivity;
import com.jalderen.barthopper.adapter.NavigationAdapter;

/**
 * Fragment used for managing interactions for and presentation of a navigation drawer.
 */
public class NavigationDrawerFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    public static final String TAG = NavigationDrawerFragment.class.getSimpleName();

    private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";
    /**
     * Index of the checked row: 0 checks the first row on a fresh start, and -1 means no row,
     * which is set when the activity has no main fragment.
     */
    private int mCurrentSelectedPosition = 0;

    private DrawerLayout mDrawerLayout;
    private ListView mListView;
    private ActionBarDrawerToggle mDrawerToggle;
    private NavigationAdapter mAdapter;
    private TextView mVersionTxt;

    public NavigationDrawerFragment() { }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restore the previously selected drawer position.
        if (savedInstanceState != null) {
            mCurrentSelectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);
        }
        // Without this, onOptionsItemSelected is not called, and the toggle could not react to the
        // home button.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_navigation, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView = (ListView)view.findViewById(R.id.listview);
        mVersionTxt = (TextView)view.findViewById(R.id.version_text);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mAdapter = new NavigationAdapter();
        mListView.setAdapter(mAdapter);
        // Single choice mode must be set before setItemChecked, which has no effect while the
        // choice mode is none.
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mListView.setItemChecked(mCurrentSelectedPosition, true);
        mListView.setOnItemClickListener(this);
        mListView.setDivider(null);

        // Set text with version
        String formatted = getString(R.string.version_name_format,
                getString(R.string.app_name), "1.0.4", 4);
        mVersionTxt.setText(formatted);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping the row that is already selected only logs; the drawer stays open and no new
        // fragment is built.
        if (mCurrentSelectedPosition == position) {
            Log.d(TAG, "Already have position " +position+ " selected");
        } else {
            mCurrentSelectedPosition = position;
            mListView.setItemChecked(mCurrentSelectedPosition, true);
            // Assumes the host is a BaseNavigationActivity; any other host throws
            // ClassCastException here.
            BaseNavigationActivity activity = (BaseNavigationActivity)getActivity();
            mDrawerLayout.closeDrawer(Gravity.LEFT);
            NavigationAdapter.NavItem navItem = (NavigationAdapter.NavItem)mAdapter.getItem(position);
            try {
                if (navItem.fragmentClass != null) {
                    // Class.newInstance needs an accessible no-argument constructor. If creation
                    // fails, the catch below only logs, leaving the new row checked while the old
                    // fragment stays; syncSelectedRow can correct this the next time the drawer
                    // opens.
                    activity.setMainFragment(navItem.fragmentClass.newInstance());
                } else {
                    // Not implemented yet
                    Toast.makeText(getActivity(), "Not yet implemented", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Log.e(TAG, "error instantiating fragment", e);
            }
        }
    }

    /**
     * Sets up the drawer toggle for the given DrawerLayout
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        // Must run before any drawer interaction, since mDrawerLayout and mDrawerToggle stay null
        // until this call.
        mDrawerLayout = drawerLayout;

        // set a custom shadow that overlays the main content when the drawer opens
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

        // The host must be a BaseActivity; home-as-up plus home-enabled show a clickable toggle
        // indicator in the action bar.
        ActionBar actionBar = ((BaseActivity)getActivity()).getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        // ActionBarDrawerToggle ties together the the proper interactions
        // between the navigation drawer and the action bar app icon.
        mDrawerToggle = new ActionBarDrawerToggle(
                getActivity(),                           /* host Activity */
                drawerLayout,                            /* DrawerLayout object */
                R.string.navigation_drawer_open,         /* "open drawer" description for accessibility */
                R.string.navigation_drawer_close) {      /* "close drawer" description for accessibility */
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                // The isAdded check skips the activity calls once the fragment is no longer
                // attached.
                if (isAdded()) {
                    getActivity().invalidateOptionsMenu(); // calls onPrepareOptionsMenu()
                }
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                if (isAdded()) {
                    getActivity().invalidateOptionsMenu(); // calls onPrepareOptionsMenu()
                    // Re-syncing on each open keeps the checked row matched to the main fragment,
                    // even if that fragment changed without a tap here.
                    syncSelectedRow();
                }
            }
        };

        // Defer code dependent on restoration of previous instance state.
        drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();
            }
        });

        // Registering the toggle routes open, close and slide events to it, which runs the
        // overrides above and animates the indicator.
        drawerLayout.setDrawerListener(mDrawerToggle);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_SELECTED_POSITION, mCurrentSelectedPosition);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forward the new configuration the drawer toggle component.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes the home button to open or close the drawer; other items fall
        // through to the default handling.
        return mDrawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    /**
     * Returns whether the drawer was open, which tells the caller whether this call consumed the
     * action.
     */
    public boolean closeDrawerIfOpen() {
        boolean isOpen = mDrawerLayout.isDrawerOpen(Gravity.LEFT);
        if (isOpen) {
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        }
        return isOpen;
    }

    public void syncSelectedRow() {
        BaseNavigationActivity activity = (BaseNavigationActivity)getActivity();
        if (activity != null) {
            Fragment frag = activity.getMainFragment();
            if (frag != null) {
                // The row is found by the main fragment's class, and item.ordinal() is used as its
                // list position, so rows are assumed to appear in ordinal order. An unknown class
                // leaves the selection as it was.
                NavigationAdapter.NavItem item = mAdapter.getNavItemByFragmentClass(frag.getClass());
                if (item != null) {
                    mCurrentSelectedPosition = item.ordinal();
                    mListView.setItemChecked(mCurrentSelectedPosition, true);
                }
            } else {
                // With no main fragment, the row is unchecked and the position is set to -1, so
                // the next tap on any row counts as a change.
                mListView.setItemChecked(mCurrentSelectedPosition, false);
                mCurrentSelectedPosition = -1;
            }
        }
    }
}
