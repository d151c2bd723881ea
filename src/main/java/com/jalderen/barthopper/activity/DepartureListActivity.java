/*
 * Shows the departures for one origin station. Callers go through start, which packs the station
 * into the intent and runs a shared-element transition from the tapped station name. onCreate then
 * sets up the toolbar, reads the station back and attaches a DepartureListFragment for it under a
 * fixed tag.
 */
package com.jalderen.barthopper.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.danh32.barthopper.R;
import com.jalderen.barthopper.fragment.DepartureListFragment;
import com.jalderen.barthopper.model.StationData;

public class DepartureListActivity extends BaseActivity {

    private static final String EXTRA_ORIGIN_STATION = "origStation";
    private static final String TAG_DEPARTURE_FRAG = "departureFrag";

    private StationData mOriginStation;
    private DepartureListFragment mDepartureListFragment;

    /**
     * The origin travels as a parcelable extra and is read back with getParcelable in onCreate.
     */
    public static void start(Activity caller, StationData origin, TextView stationView) {

        Intent i = new Intent(caller, DepartureListActivity.class);

        i.putExtra(EXTRA_ORIGIN_STATION, origin);

        // The transition name "stationName" must match the one set on the toolbar's TextView in
        // onCreate, or the animation has no target view.
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(caller,
                stationView, "stationName");
        ActivityCompat.startActivity(caller, i, options.toBundle());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_departure_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Set the actionbar's toolbar name to match the one passed as the
            // shared element from startActivity().
            int toolbarChildCount = toolbar.getChildCount();
            // Only the first TextView child gets the name, because the loop stops there.
            for (int i=0; i<toolbarChildCount; i++) {
                View tChild = toolbar.getChildAt(i);
                if (tChild instanceof TextView) {
                    tChild.setTransitionName("stationName");
                    break;
                }
            }
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // getExtras is null when no extras were put, so this screen must be started through start
        // or an intent carrying the same extra.
        mOriginStation = getIntent().getExtras().getParcelable(EXTRA_ORIGIN_STATION);
        if (mOriginStation == null) {
            throw new IllegalStateException("must specify origin station!");
        }

        // After a configuration change the fragment manager restores the fragment under this tag.
        // A new one is added only when none is found, which avoids stacking duplicate lists.
        mDepartureListFragment = (DepartureListFragment)
                getFragmentManager().findFragmentByTag(TAG_DEPARTURE_FRAG);
        if (mDepartureListFragment == null) {
            mDepartureListFragment = DepartureListFragment.newInstance(mOriginStation);
            getFragmentManager().beginTransaction()
                    .add(R.id.container, mDepartureListFragment, TAG_DEPARTURE_FRAG)
                    .commit();
        }
    }
}
