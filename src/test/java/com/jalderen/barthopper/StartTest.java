/*
 * Tests the first screen: the station list is fetched from the server on first start and kept for
 * later starts, a one-station list is shown, an error appears when the server is down, and the
 * install id is sent with tracker screen views.
 */
package com.jalderen.barthopper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.danh32.barthopper.R;
import com.jalderen.barthopper.util.Installation;

import org.junit.Test;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class StartTest extends AppTestBase {

    @Test
    public void firstStartFetchesTheStationsAndALaterStartReadsThemFromSqlite() {
        AppDriver app = home();
        List<String> rows = app.rows();
        assertEquals("Stations", app.title());
        assertEquals(12, rows.size());
        assertEquals("12th St. Oakland City Center | Oakland | [ ]", rows.get(0));
        assertEquals("Richmond | Richmond | [ ]", rows.get(11));

        // With the server stopped, a second home screen can only get its stations from local
        // storage, not from a new request.
        server.stop();
        assertEquals(rows, home().rows());
    }

    @Test
    public void aListOfOneStationShowsIt() throws IOException {
        // The server skips the '#' line, leaving one station.
        write("stations.tsv", "# name\tabbr\tcity", "Embarcadero\tEMBR\tSan Francisco");
        assertEquals(Arrays.asList("Embarcadero | San Francisco | [ ]"), home().rows());
    }

    @Test
    public void serverDownShowsErrorLoading() {
        server.stop();
        assertEquals(Arrays.asList("== Stations ==", string(R.string.error_loading)), home().screen());
    }

    @Test
    public void screensReachTheTrackerWithTheInstallIdThatStaysTheSame() {
        home();
        String id = App.getInstance().getUuid();
        assertEquals(id, Installation.id(App.getInstance()));
        // (?s) lets .* cross the newlines between log lines; the id must be the hit's last
        // parameter, right before the closing brace.
        assertTrue(trackerHits(), trackerHits().matches(
                "(?s).*&cd=StationListFragment, &t=screenview, .*&uid=" + id + "}.*"));
    }
}
