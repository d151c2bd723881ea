/*
 * Tests the navigation drawer and the screens it opens. They check the drawer items and the
 * version line, the swap of the main screen, the order in which back presses act, and the intents
 * the About and Upgrade buttons start, which are read back from AppDriver.started.
 */
package com.jalderen.barthopper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.danh32.barthopper.R;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class DrawerScreensTest extends AppTestBase {

    /**
     * Opens the drawer from the home screen and taps the given item, leaving the test on that
     * item's screen.
     */
    private AppDriver open(String item) {
        AppDriver app = home();
        app.step("drawer");
        app.step("tap:" + item);
        return app;
    }

    @Test
    public void theDrawerSwapsTheMainScreenAndBackClosesItFirst() {
        AppDriver app = home();
        app.step("drawer");
        List<String> screen = app.screen();
        // The "> " prefix marks the current item, which is Stations on first start; the version
        // text is the last line of the whole screen.
        assertEquals(Arrays.asList("> Stations", "Map", "Alerts", "About", "Settings", "Upgrade"), app.rows());
        assertEquals("BART Departures version 1.0.4 (build 4)", screen.get(screen.size() - 1));

        app.step("tap:Map");
        assertEquals(Arrays.asList("== Map ==", "(Map)"), app.screen());
        app.step("drawer");
        // After moving to Map, the marker follows it to the second row.
        assertEquals("> Map", app.rows().get(1));

        // The first back closes only the drawer and leaves the activity running; the second back
        // finishes it.
        app.step("back");
        assertEquals(Arrays.asList("== Map ==", "(Map)"), app.screen());
        assertFalse(app.activity().isFinishing());
        app.step("back");
        assertTrue(app.activity().isFinishing());
    }

    @Test
    public void aboutsButtonStartsAMailChooserWithTheInstallId() {
        AppDriver app = open("About");
        assertEquals("About", app.title());
        app.step("tap:Contact support");

        // The first started intent is a chooser that wraps the mail intent in EXTRA_INTENT, so the
        // mail fields are read from the inner intent.
        Intent chooser = app.started.get(0);
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals(string(R.string.support_email), mail.getData().getSchemeSpecificPart());
        assertEquals(string(R.string.email_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(string(R.string.email_body_format, App.getInstance().getUuid()),
                mail.getStringExtra(Intent.EXTRA_TEXT));
        // The click must also reach the tracker with its action and category.
        assertTrue(trackerHits().contains("&ea=Contact button clicked, &ec=Contact"));
    }

    @Test
    public void upgradesButtonViewsTheProUrl() {
        AppDriver app = open("Upgrade");
        assertEquals("Upgrade", app.title());
        app.step("tap:Upgrade");

        Intent view = app.started.get(0);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(string(R.string.pro_url), view.getDataString());
    }
}
