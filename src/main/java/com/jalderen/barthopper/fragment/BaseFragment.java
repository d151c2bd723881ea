package com.jalderen.barthopper.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import com.jalderen.barthopper.App;

/**
 * Base of the app's fragments. Each one is registered on the app bus while it exists, so its
 * {@code @Subscribe} methods receive the bus's events.
 */
public abstract class BaseFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.getInstance().getAppBus().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        App.getInstance().getAppBus().unregister(this);
    }

    public void setActionBarTitle(int resId) {
        getSupportActionBar().setTitle(resId);
    }

    public void setActionBarTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    private ActionBar getSupportActionBar() {
        return ((AppCompatActivity) getActivity()).getSupportActionBar();
    }
}
