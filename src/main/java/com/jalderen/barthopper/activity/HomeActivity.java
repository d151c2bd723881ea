/*
 * Home screen: on first creation, when getMainFragment returns null, it adds the station list
 * under the "mainFrag" tag; after recreation the existing fragment is kept.
 */
package com.jalderen.barthopper.activity;

import android.os.Bundle;

import com.danh32.barthopper.R;
import com.jalderen.barthopper.fragment.StationListFragment;

public class HomeActivity extends BaseNavigationActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getMainFragment() == null) {
            getFragmentManager().beginTransaction()
                    .add(R.id.container, StationListFragment.newInstance(), "mainFrag")
                    .commit();
        }
    }
}
