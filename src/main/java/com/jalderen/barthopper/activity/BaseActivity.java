/*
 * Base for the app's activities. On creation it registers the window with ViewServer and applies
 * the theme chosen in the default shared preferences. On Lollipop and later it also paints the
 * status bar with that theme's colorPrimaryDark. The window is marked focused on resume and
 * removed on destroy, so subclasses get this wiring by calling through to super.
 */
package com.jalderen.barthopper.activity;

import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;

import com.danh32.barthopper.R;
import com.jalderen.barthopper.util.ViewServer;

public abstract class BaseActivity extends ActionBarActivity {

    public static final String TAG = "BaseActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewServer.get(this).addWindow(this);
        // Runs right after super.onCreate, so a subclass that calls setContentView after its own
        // super.onCreate inflates its views with the stored theme.
        setTheme();
    }

    private void setTheme() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        String key = getString(R.string.prefs_key_theme);
        String themePref = sharedPref.getString(key, null);
        // The preference stores a number as a string; getThemeId turns it into a style resource.
        int theme = getThemeId(themePref);
        setTheme(theme);
        setStatusBarColor(theme);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ViewServer.get(this).removeWindow(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        ViewServer.get(this).setFocusedWindow(this);
    }

    /**
     * A missing value counts as 0, so with no stored choice the result is AppTheme_Blue, and "3"
     * gives AppTheme_Purple. A non-numeric string is logged and falls back to blue, as is a number
     * outside 0 to 4 such as "7".
     */
    private int getThemeId(String themePref) {
        int themeInt;
        try {
            if (themePref == null) {
                themeInt = 0;
            } else {
                themeInt = Integer.parseInt(themePref);
            }
        } catch (Exception e) {
            Log.e(TAG, "Error parsing theme", e);
            return R.style.AppTheme_Blue;
        }
        try {
            switch (themeInt) {
                case 0:
                    return R.style.AppTheme_Blue;
                case 1:
                    return R.style.AppTheme_Red;
                case 2:
                    return R.style.AppTheme_Pink;
                case 3:
                    return R.style.AppTheme_Purple;
                case 4:
                    return R.style.AppTheme_Green;
                default:
                    Log.e(TAG, "Unknown theme: " + themeInt);
                    return R.style.AppTheme_Blue;
            }
        } catch (Exception e) {
            Log.e(TAG, "Error parsing theme", e);
            return R.style.AppTheme_Blue;
        }
    }

    private void setStatusBarColor(int theme) {
        TypedArray typedArray = getTheme()
                .obtainStyledAttributes(theme, new int[] { R.attr.colorPrimaryDark });
        // Resolves the colour resource behind the theme's colorPrimaryDark attribute, with 0 as
        // the default when the attribute is absent.
        int styledValueResId = typedArray.getResourceId(0, 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int darkColor = getResources().getColor(styledValueResId);
            getWindow().setStatusBarColor(darkColor);
        }
        // The array is recycled on every path, including before Lollipop, where the value is read
        // but not applied.
        typedArray.recycle();
    }
}
