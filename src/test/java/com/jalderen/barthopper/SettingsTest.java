/*
 * Tests the settings screen. Choosing a theme recreates the activity with new colors, a stored
 * theme that is not a known number falls back to blue, and turning off Show city and auto-refresh
 * changes the station rows and is logged to the tracker.
 */
package com.jalderen.barthopper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.TypedValue;

import com.danh32.barthopper.R;

import org.junit.Test;

public class SettingsTest extends AppTestBase {

    /**
     * These tests detect the theme's dark shade through the status bar color.
     */
    private static int statusBarColor(AppDriver app) {
        return app.activity().getWindow().getStatusBarColor();
    }

    @Test
    public void choosingPurpleRecreatesTheActivityInPurple() {
        AppDriver app = home();
        app.step("drawer");
        app.step("tap:Settings");
        Activity before = app.activity();
        app.step("tap:Theme");
        app.step("tap:Purple");

        // A different activity instance shows the theme was applied by recreating the activity;
        // the title shows Settings is still the open screen afterwards.
        assertNotSame(before, app.activity());
        TypedValue primary = new TypedValue();
        app.activity().getTheme().resolveAttribute(R.attr.colorPrimary, primary, true);
        assertEquals(app.activity().getColor(R.color.purple), primary.data);
        assertEquals(app.activity().getColor(R.color.purple_dark), statusBarColor(app));
        assertEquals("Settings", app.title());
        // The label 3 is what the tracker receives when Purple is chosen.
        assertTrue(trackerHits().contains("&ea=theme changed, &ec=Settings, &el=3"));
    }

    @Test
    public void aStoredThemeThatIsNotAKnownNumberGivesBlue() {
        // Both a value that is not a number and a number that names no theme are expected to give
        // the blue theme's dark color.
        prefs().edit().putString(string(R.string.prefs_key_theme), "purple").commit();
        assertEquals(App.getInstance().getColor(R.color.blue_dark), statusBarColor(home()));
        prefs().edit().putString(string(R.string.prefs_key_theme), "7").commit();
        assertEquals(App.getInstance().getColor(R.color.blue_dark), statusBarColor(home()));
    }

    @Test
    public void showCityOffListsStationsWithoutTheCityAndAutoRefreshChangesAreLogged() {
        AppDriver app = home();
        app.step("drawer");
        app.step("tap:Settings");
        // Both preferences start on, so each tap turns one off: the city drops out of the station
        // rows and the tracker logs autorefresh false.
        app.step("tap:Show city");
        app.step("tap:Auto-refresh departures");
        app.step("drawer");
        app.step("tap:Stations");

        assertEquals("12th St. Oakland City Center | [ ]", app.rows().get(0));
        assertTrue(trackerHits().contains("&ea=autorefresh changed, &ec=Settings, &el=false"));
    }
}
