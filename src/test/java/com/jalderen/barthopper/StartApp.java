/*
 * Runs a whole app session as a single Robolectric test. KeptDataApp restores the saved data
 * folder before the app starts, start() runs the requested steps, and the finally block closes the
 * database and copies the data folder back out even when a step throws. print runs after the start
 * and after every step. It prints the whole screen each time, but logs and the status bar color
 * only where they changed since the previous call.
 */
package com.jalderen.barthopper;

import android.content.Intent;
import android.os.Bundle;

import com.jalderen.barthopper.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import bartapi.BartApiServer;

/**
 * The program's start (README): starts the stand-in BART server on 127.0.0.1, points the JVM's
 * HTTP proxy at it, opens HomeActivity and prints what each screen shows, after the start and
 * after each step of -Dsteps (';' between steps, see AppDriver.step). The app's data dir is kept
 * in -Dapp.data between runs, as a phone keeps it between starts. -Dbart.data names the server's
 * data folder; -Dserver=down leaves the server off.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApp.KeptDataApp.class, qualifiers = "w360dp-h3000dp")
public class StartApp {

    /**
     * Relative to the working directory unless set; the folder outlives the run, and copyTree
     * writes into it when the run ends.
     */
    private static final Path APP_DATA = new File(System.getProperty("app.data", "target/app-data")).toPath();

    /** The app itself, started on the data dir that the last run left. */
    public static class KeptDataApp extends App {
        @Override
        public void onCreate() {
            // Copying comes before super.onCreate so the saved files are in place before App's own
            // start-up. On a first run the folder does not exist and copyTree returns at once.
            copyTree(APP_DATA, getDataDir().toPath());
            super.onCreate();
        }
    }

    @Test
    public void start() throws IOException {
        BartApiServer server = AppDriver.startServer(
                new File(System.getProperty("bart.data", "stubs/bartapi/data")));
        // "down" stops the server right after starting it, so every request the app makes fails
        // from the first screen on.
        if ("down".equals(System.getProperty("server"))) {
            server.stop();
        }
        try {
            AppDriver app = new AppDriver(HomeActivity.class, null);
            print(app);
            // An unset or empty -Dsteps gives no steps, and blank pieces such as a trailing ';'
            // are skipped; "tap:Map; back" runs "tap:Map", then "back".
            for (String step : System.getProperty("steps", "").split(";")) {
                if (!step.trim().isEmpty()) {
                    System.out.println("-> " + step.trim());
                    app.step(step.trim());
                    print(app);
                }
            }
        } finally {
            server.stop();
            // The helper is closed before the copy, so the copy is taken after the database has
            // released its files.
            App.getInstance().getDbHelper().close();
            copyTree(App.getInstance().getDataDir().toPath(), APP_DATA);
        }
    }

    /**
     * Index in ShadowLog's list of the first entry not yet printed.
     */
    private static int sLogs;
    /**
     * Last printed status bar text; it is null at first, so the first print always shows the
     * color.
     */
    private static String sStatusBar;

    private static void print(AppDriver app) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (ShadowLog.LogItem log : logs.subList(sLogs, logs.size())) {
            // Prints tracker hits and entries at error level or above. Because && binds tighter
            // than ||, the RecyclerView exclusion applies only to the error entries.
            if (log.tag.equals("Tracker") || log.type >= android.util.Log.ERROR && !log.tag.equals("RecyclerView")) {
                System.out.println("log " + log.tag + ": " + log.msg + (log.throwable != null ? " " + log.throwable : ""));
            }
        }
        sLogs = logs.size();
        // Masks off alpha, so 0xFF123456 prints as #123456.
        String statusBar = String.format("#%06X", 0xFFFFFF & app.activity().getWindow().getStatusBarColor());
        if (!statusBar.equals(sStatusBar)) {
            System.out.println("status bar " + statusBar);
            sStatusBar = statusBar;
        }
        app.screen().forEach(System.out::println);
        app.started.forEach(intent -> System.out.println("started: " + describe(intent)));
        // Clearing the list means each intent is printed once, after the step that started it.
        app.started.clear();
        if (app.activity().isFinishing()) {
            System.out.println("(app closed)");
        }
    }

    private static String describe(Intent intent) {
        StringBuilder text = new StringBuilder(intent.getAction());
        if (intent.getData() != null) {
            text.append(' ').append(intent.getData());
        }
        Bundle extras = intent.getExtras();
        // A nested intent, such as a chooser's EXTRA_INTENT, is described recursively, with its
        // lines at the same four-space indent.
        for (String key : extras == null ? Collections.<String>emptySet() : extras.keySet()) {
            Object value = extras.get(key);
            text.append("\n    ").append(key).append(": ")
                    .append(value instanceof Intent ? describe((Intent) value) : value);
        }
        return text.toString();
    }

    private static void copyTree(Path from, Path to) {
        if (!Files.isDirectory(from)) {
            return;
        }
        try (Stream<Path> files = Files.walk(from)) {
            for (Path file : files.collect(Collectors.toList())) {
                // Resolving by string lets the two paths come from different file systems.
                // Files.walk lists a directory before its contents, so each directory exists
                // before files are copied into it.
                Path target = to.resolve(from.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        } catch (IOException e) {
            // Wraps the IOException as unchecked, because onCreate cannot throw it.
            throw new RuntimeException(e);
        }
    }
}
