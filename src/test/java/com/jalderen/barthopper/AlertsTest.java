/*
 * Checks the advisories screen end to end. Each test writes advisories.txt, opens Alerts through
 * the drawer and compares the title and rows that AppDriver reads off the screen. It covers a
 * filled list, an empty list and a reload that fails.
 */
package com.jalderen.barthopper;

import static org.junit.Assert.assertEquals;

import com.danh32.barthopper.R;

import org.junit.Test;

import java.util.Arrays;

public class AlertsTest extends AppTestBase {

    private AppDriver openAlerts() {
        AppDriver app = home();
        app.step("drawer");
        app.step("tap:Alerts");
        return app;
    }

    @Test
    public void eachAdvisoryIsListed() throws Exception {
        write("advisories.txt", "Delays at Embarcadero.", "Elevator out of service at MacArthur.");
        AppDriver app = openAlerts();
        assertEquals("Alerts", app.title());
        assertEquals(Arrays.asList("Delays at Embarcadero.", "Elevator out of service at MacArthur."), app.rows());
    }

    @Test
    public void noDelaysReportedAndFailedLoadsShowTheirMessages() throws Exception {
        write("advisories.txt");
        AppDriver app = openAlerts();
        assertEquals(Arrays.asList("== Alerts ==", string(R.string.empty_alerts)), app.screen());

        // With the server stopped, the reload started by the swipe fails, so the list gives way to
        // the error message.
        server.stop();
        app.step("swipe");
        assertEquals(Arrays.asList("== Alerts ==", string(R.string.error_loading)), app.screen());
    }
}
