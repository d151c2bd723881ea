/*
 * Shows the app's settings screen from the settings XML and reports theme and auto-refresh changes
 * to analytics. The fragment listens to the default shared preferences from onCreate until
 * onDestroy, so onSharedPreferenceChanged only fires while it exists. A theme change also
 * recreates the host activity so the new theme takes effect.
 */
package com.jalderen.barthopper.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;

import com.danh32.barthopper.R;
import com.jalderen.barthopper.App;
import com.jalderen.barthopper.util.AnalyticsTracker;

public class SettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener{
    public static final String TAG = "SettingsFragment";
    private String mKeyTheme;
    private String mKeyAutoRefresh;

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.settings);

        // Keys are read once here so onSharedPreferenceChanged can compare incoming keys against
        // them; they must be set before the listener is registered below.
        mKeyTheme = getString(R.string.prefs_key_theme);
        mKeyAutoRefresh = getString(R.string.prefs_key_autorefresh);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Paired with the unregister in onDestroy, so callbacks stop once the fragment is gone.
        prefs.registerOnSharedPreferenceChangeListener(this);

        // Analytics
        App.getInstance().getAnalyticsTracker().registerScreen(TAG);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.title_settings);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        prefs.unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

        AnalyticsTracker tracker = App.getInstance().getAnalyticsTracker();

        // Comparing from the non-null key field means a null key simply matches neither branch.
        if (mKeyTheme.equals(key)) {
            // The default null is passed on as the event label if the theme key has no value.
            String newTheme = sharedPreferences.getString(key, null);

            tracker.registerEvent("Settings",
                    "theme changed",
                    newTheme,
                    0);

            // Recreating the activity also destroys and rebuilds this fragment, which unregisters
            // and re-registers the listener.
            getActivity().recreate();
        } else if (mKeyAutoRefresh.equals(key)) {
            // Defaults to false when the key is absent, so the label is then "false".
            boolean newAutoRefresh = sharedPreferences.getBoolean(key, false);

            tracker.registerEvent("Settings",
                    "autorefresh changed",
                    String.valueOf(newAutoRefresh),
                    0);
        }
    }
}
