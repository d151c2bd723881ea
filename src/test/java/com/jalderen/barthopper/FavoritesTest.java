/*
 * Tests ticking stations as favorites on the station list: the Favorites section above All
 * stations, the favorite flags kept in the app's database, and the error shown when saving a
 * favorite fails.
 */
package com.jalderen.barthopper;

import static org.junit.Assert.assertEquals;

import com.danh32.barthopper.R;
import com.jalderen.barthopper.model.StationData;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FavoritesTest extends AppTestBase {

    @Test
    public void tickedStationsAreSavedAndListedInOrderUnderFavorites() {
        AppDriver app = home();
        app.step("tick:Richmond");
        app.step("tick:Embarcadero");
        app.step("tick:12th St. Oakland City Center");

        List<String> rows = app.rows();
        // Favorites come out sorted by name here, not in tick order (Richmond was ticked first),
        // and a favorite stays ticked under All stations as well.
        assertEquals(Arrays.asList("Favorites",
                "12th St. Oakland City Center | Oakland | [x]",
                "Embarcadero | San Francisco | [x]",
                "Richmond | Richmond | [x]",
                "All stations",
                "12th St. Oakland City Center | Oakland | [x]",
                "16th St. Mission | San Francisco | [ ]"), rows.subList(0, 7));
        // 12 stations, plus 3 favorites, plus 2 headers make 17 rows.
        assertEquals(17, rows.size());

        List<String> saved = new ArrayList<>();
        // Reads the flags back through the database helper to show the ticks were saved; a fresh
        // home screen built from them must give the same rows.
        for (StationData station : App.getInstance().getDbHelper().getStations()) {
            if (station.isFavorite()) {
                saved.add(station.getAbbreviation());
            }
        }
        assertEquals(Arrays.asList("12TH", "EMBR", "RICH"), saved);
        assertEquals(rows, home().rows());
    }

    @Test
    public void untickingRemovesTheFavoriteAndTheLastOneTakesTheHeaders() {
        AppDriver app = home();
        List<String> plain = app.rows();
        app.step("tick:Richmond");
        app.step("tick:Embarcadero");
        // A second tick on Richmond unticks it, leaving Embarcadero as the only favorite.
        app.step("tick:Richmond");
        assertEquals(Arrays.asList("Favorites", "Embarcadero | San Francisco | [x]", "All stations"),
                app.rows().subList(0, 3));
        // Richmond is index 11 in the plain list; the Favorites header, Embarcadero and the All
        // stations header push it 3 rows down, to 14.
        assertEquals("Richmond | Richmond | [ ]", app.rows().get(14));

        // With no favorites left, both headers go and the list equals the plain one again.
        app.step("tick:Embarcadero");
        assertEquals(plain, app.rows());
    }

    @Test
    public void aFavoriteThatCannotBeSavedShowsAnError() {
        AppDriver app = home();
        app.step("tick:Embarcadero");
        // Deleting every row of the favorites table behind the app's back makes the following
        // untick fail to save.
        App.getInstance().getDbHelper().getWritableDatabase().delete("favorites", null, null);

        app.step("tick:Embarcadero");
        assertEquals(string(R.string.error_setting_favorite), ShadowToast.getTextOfLatestToast());
        assertEquals("error setting favorite", ShadowLog.getLogsForTag("UpdateStationTask").get(0).msg);
        // The failed untick leaves the Favorites section on screen.
        assertEquals("Favorites", app.rows().get(0));
    }
}
