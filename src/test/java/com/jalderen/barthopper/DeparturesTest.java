/*
 * Tests the departures screen reached by tapping a station, its timed and swipe reloads and its
 * empty and error messages, plus BartApiImpl's departures for every origin. Each test runs against
 * the local server on the shipped data. EMBARCADERO is the expected view of that data, and
 * NEW_DATA replaces the departures file with a single Richmond train.
 */
package com.jalderen.barthopper;

import static org.junit.Assert.assertEquals;

import com.danh32.barthopper.R;
import com.jalderen.barthopper.http.BartApiImpl;
import com.jalderen.barthopper.model.EtdData;
import com.jalderen.barthopper.model.StationEstimates;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DeparturesTest extends AppTestBase {

    /**
     * Expected rows for Embarcadero: a header row for each destination, followed by one row for
     * each of its trains.
     */
    private static final List<String> EMBARCADERO = Arrays.asList(
            "Pittsburg/Bay Point",
            "(circle #FFFF33) | (Bikes allowed) | Leaving | 10 Car Train, Platform 2",
            "(circle #FFFF33) | (Bikes allowed) | 15 minutes | 9 Car Train, Platform 2",
            "Daly City",
            "(circle #339933) | (Bikes allowed) | 4 minutes | 10 Car Train, Platform 1",
            "(circle #339933) | (Bikes allowed) | 19 minutes | 10 Car Train, Platform 1",
            "Richmond",
            "9 minutes | 8 Car Train, Platform 2",
            "24 minutes | 8 Car Train, Platform 2");
    /**
     * One departures.tsv line in the server's column order: origin EMBR, destination Richmond,
     * abbreviation RICH, 2 minutes, platform 2, North, 8 cars, RED, #ff0000, bike flag 0. This is
     * what produces the row "2 minutes | 8 Car Train, Platform 2".
     */
    private static final String[] NEW_DATA = { "EMBR\tRichmond\tRICH\t2\t2\tNorth\t8\tRED\t#ff0000\t0" };
    private static final List<String> NEW_ROWS = Arrays.asList(
            "Richmond", "2 minutes | 8 Car Train, Platform 2");

    @Test
    public void aStationsTrainsAreListedByDestinationAndReloadEvery30Seconds() throws Exception {
        AppDriver app = home();
        app.step("tap:Embarcadero");
        assertEquals("Embarcadero", app.title());
        assertEquals(EMBARCADERO, app.rows());

        write("departures.tsv", NEW_DATA);
        // After 20 simulated seconds the old rows still show, and after 30 in all the new file
        // shows, so the reload falls between 20 and 30 seconds after the screen opened.
        app.step("wait:20");
        assertEquals(EMBARCADERO, app.rows());
        app.step("wait:10");
        assertEquals(NEW_ROWS, app.rows());
    }

    @Test
    public void withAutoRefreshOffOnlyASwipeReloads() throws Exception {
        // Set before home() so the screen opens with auto-refresh already off.
        prefs().edit().putBoolean(string(R.string.prefs_key_autorefresh), false).commit();
        AppDriver app = home();
        app.step("tap:Embarcadero");

        write("departures.tsv", NEW_DATA);
        // Forty seconds passes the 30-second reload point with no change; only the swipe brings in
        // the new row.
        app.step("wait:40");
        assertEquals(EMBARCADERO, app.rows());
        app.step("swipe");
        assertEquals(NEW_ROWS, app.rows());
    }

    @Test
    public void noTrainsAndFailedLoadsShowTheirMessages() {
        AppDriver app = home();
        app.step("tap:Balboa Park");
        assertEquals(Arrays.asList("== Balboa Park ==", string(R.string.empty_departures)), app.screen());

        // With the server stopped, the swipe's reload fails and the error text replaces the
        // empty-departures message.
        server.stop();
        app.step("swipe");
        assertEquals(Arrays.asList("== Balboa Park ==", string(R.string.error_loading)), app.screen());
    }

    @Test
    public void allDeparturesGiveEachOriginItsOwnEstimates() throws Exception {
        List<String> etds = new ArrayList<>();
        // Calls BartApiImpl directly, without the UI. Each entry is an etd's toString plus its
        // number of departures, so two trains from Embarcadero to Daly City give "Embarcadero to
        // Daly City 2".
        for (StationEstimates estimates : new BartApiImpl().getDepartures()) {
            for (EtdData etd : estimates.getEtds()) {
                etds.add(etd.toString() + " " + etd.getDepartures().size());
            }
        }
        assertEquals(Arrays.asList("Embarcadero to Daly City 2", "Embarcadero to Pittsburg/Bay Point 2",
                "Embarcadero to Richmond 2", "Montgomery St. to Daly City 1", "Montgomery St. to Richmond 1",
                "12th St. Oakland City Center to Richmond 1",
                "12th St. Oakland City Center to Daly City 2"), etds);
    }
}
