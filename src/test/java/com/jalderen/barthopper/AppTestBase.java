/*
 * Sets up each Robolectric test of the app: before it, the three data files are copied into a
 * fresh temporary folder and a local BartApiServer is started on that copy through
 * AppDriver.startServer, and after it the server is stopped. The server reads its files again on
 * every request, so write lets a test change what the app's next request returns. The helpers give
 * tests the home screen, string resources, the default preferences and the Tracker log lines.
 */
package com.jalderen.barthopper;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.jalderen.barthopper.activity.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.stream.Collectors;

import bartapi.BartApiServer;

/**
 * The app against the stand-in BART server, on a copy of its shipped data that a test may
 * rewrite. The tall screen shows every row of the lists.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public abstract class AppTestBase {

    /**
     * JUnit makes a new folder for each test and deletes it afterwards, so one test's rewritten
     * data never reaches the next.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    protected BartApiServer server;
    private File mData;

    @Before
    public void startServer() throws IOException {
        mData = folder.newFolder("data");
        for (String name : new String[] { "stations.tsv", "departures.tsv", "advisories.txt" }) {
            Files.copy(new File("stubs/bartapi/data", name).toPath(), new File(mData, name).toPath());
        }
        server = AppDriver.startServer(mData);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Replaces the whole file, one array item a line; the server's next answer reflects the new
     * content because it reads the file afresh.
     */
    protected void write(String name, String... lines) throws IOException {
        Files.write(new File(mData, name).toPath(), Arrays.asList(lines));
    }

    protected AppDriver home() {
        return new AppDriver(HomeActivity.class, null);
    }

    protected static String string(int resId, Object... args) {
        return App.getInstance().getString(resId, args);
    }

    protected static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(App.getInstance());
    }

    /**
     * Joins every message logged under the tag Tracker with newlines, so a test can search all
     * hits at once with contains or a regex.
     */
    protected static String trackerHits() {
        return ShadowLog.getLogsForTag("Tracker").stream().map(log -> log.msg)
                .collect(Collectors.joining("\n"));
    }
}
