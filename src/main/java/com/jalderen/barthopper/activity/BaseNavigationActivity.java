/*
 * Sets up the shared navigation screen. onCreate inflates the layout, installs the toolbar as the
 * action bar and hands the drawer layout to the drawer fragment. Subclasses swap content with
 * setMainFragment and read it back by tag with getMainFragment. A back press first closes an open
 * drawer, and only when the drawer was already closed does it leave the activity.
 */
package com.jalderen.barthopper.activity;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;

import com.danh32.barthopper.R;
import com.jalderen.barthopper.fragment.NavigationDrawerFragment;

/**
 * An activity with the toolbar as its action bar, the navigation drawer, and one main fragment
 * in R.id.container, kept under the tag "mainFrag".
 */
public abstract class BaseNavigationActivity extends BaseActivity {

    private static final String TAG_MAIN_FRAGMENT = "mainFrag";

    private NavigationDrawerFragment mNavigationDrawerFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        // Looked up by id right after setContentView, so the fragment must come from the inflated
        // layout; setUp has to run before any back press reaches onBackPressed.
        mNavigationDrawerFragment = (NavigationDrawerFragment)
                getFragmentManager().findFragmentById(R.id.navigation_drawer);
        mNavigationDrawerFragment.setUp(R.id.navigation_drawer,
                (DrawerLayout) findViewById(R.id.drawer_layout));
    }

    public Fragment getMainFragment() {
        return getFragmentManager().findFragmentByTag(TAG_MAIN_FRAGMENT);
    }

    public void setMainFragment(Fragment fragment) {
        // commit() is asynchronous, so getMainFragment can still return the previous fragment
        // until the transaction runs on the main thread.
        getFragmentManager().beginTransaction()
                .replace(R.id.container, fragment, TAG_MAIN_FRAGMENT)
                .commit();
    }

    @Override
    public void onBackPressed() {
        // closeDrawerIfOpen reports whether it closed the drawer; only when it did not does back
        // reach the default handling.
        if (!mNavigationDrawerFragment.closeDrawerIfOpen()) {
            super.onBackPressed();
        }
    }
}
