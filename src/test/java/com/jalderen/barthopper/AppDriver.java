/*
 * Keeps a stack of Robolectric activity controllers, with the top one as the screen under test.
 * Each step performs one user action. Then settle() runs the main looper until the AsyncTask pool
 * is idle, and followStartedActivities pushes any activity the app started. root() picks the view
 * tree a user would see, and screen(), rows() and title() turn it into text for assertions.
 */
package com.jalderen.barthopper;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.danh32.barthopper.R;
import com.jalderen.barthopper.view.CircleColorDrawable;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import bartapi.BartApiServer;

/**
 * Drives the app under Robolectric as a user does (taps, ticks, the drawer, back, swipe, time
 * passing) and reads back what the screen shows. Activities that the app starts are started in
 * turn; other intents are kept in {@link #started}. Used by StartApp and the tests.
 */
public class AppDriver {

    /**
     * Intents with no explicit component, collected in the order the app started them, for tests
     * to assert on.
     */
    public final List<Intent> started = new ArrayList<>();
    /**
     * The head of the deque is the visible activity; back() pops it once it is finishing and
     * resumes the one below.
     */
    private final Deque<ActivityController<? extends Activity>> mActivities = new ArrayDeque<>();

    public AppDriver(Class<? extends Activity> activityClass, Intent intent) {
        // setup() takes the controller through create, start, resume and visible, so settle runs
        // against a showing window.
        mActivities.push(Robolectric.buildActivity(activityClass, intent).setup());
        settle();
    }

    /**
     * Starts the stand-in BART server on dataDir and points the JVM's HTTP proxy at it, so the
     * app's requests to api.bart.gov reach it.
     */
    public static BartApiServer startServer(File dataDir) throws IOException {
        BartApiServer server = new BartApiServer(dataDir, 0);
        // HttpURLConnection reads http.proxyHost and http.proxyPort for plain http requests, so
        // they must be set before the app opens its first connection.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        return server;
    }

    public Activity activity() {
        return mActivities.peek().get();
    }

    /**
     * Runs the main looper until it and the background tasks have nothing left to do, drawing
     * frames as the screen does (the drawer moves only while it is drawn).
     */
    private void settle() {
        // The cast exposes getActiveCount and getQueue, which tell whether loaders and tasks are
        // still running.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // A 15-second cap, so a task that never finishes ends the wait instead of hanging the
        // test.
        long end = System.currentTimeMillis() + 15000;
        // Returns only after five rounds in a row find the pool idle. A busy round resets quiet to
        // 0, because a finished task still posts its result to the looper, and that result can
        // start more work.
        for (int quiet = 0; quiet < 5 && System.currentTimeMillis() < end; ) {
            // Moves the looper's clock 100 ms ahead, running any delayed messages and animation
            // steps due in that window.
            shadowMainLooper().idleFor(Duration.ofMillis(100));
            View decor = activity().getWindow().getDecorView();
            // Draws only once the decor has been measured; a zero width would make createBitmap
            // throw.
            if (decor.getWidth() > 0) {
                decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
            }
            boolean busy = pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
            quiet = busy ? 0 : quiet + 1;
            try {
                // A short real sleep gives background threads time to pick up and finish work
                // between checks.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * One step: tap:TEXT, tick:TEXT (the checkbox of the row showing TEXT), drawer, back, swipe
     * or wait:SECONDS.
     */
    public void step(String step) {
        // Without a colon, indexOf gives -1 and arg is the whole step, as with "back"; "wait:3"
        // gives "3".
        String arg = step.substring(step.indexOf(':') + 1);
        if (step.startsWith("tap:")) {
            tap(arg);
        } else if (step.startsWith("tick:")) {
            View row = find(root(), arg);
            // Climbs from the matched text to the RecyclerView's direct child, which is the whole
            // row, so the checkbox searched for next belongs to that row.
            while (!(row.getParent() instanceof RecyclerView)) {
                row = (View) row.getParent();
            }
            // Clicks the first CheckBox in depth-first order within the row.
            find(row, CheckBox.class).performClick();
        } else if (step.equals("drawer")) {
            ((DrawerLayout) activity().findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START);
        } else if (step.equals("back")) {
            back();
        } else if (step.equals("swipe")) {
            // What SwipeRefreshLayout does when the list is pulled down.
            View list = activity().findViewById(R.id.swipe_refresh_layout);
            ((SwipeRefreshLayout) list).setRefreshing(true);
            // Calls the first fragment that is a refresh listener; for BaseLoaderListFragment,
            // that hides the list and restarts its loader.
            fragmentOf(SwipeRefreshLayout.OnRefreshListener.class).onRefresh();
        } else if (step.startsWith("wait:")) {
            // Moves the looper's clock ahead by the given seconds, firing the delayed posts due in
            // that span; background work is waited for by the settle below.
            shadowMainLooper().idleFor(Duration.ofSeconds(Long.parseLong(arg)));
        } else {
            throw new IllegalArgumentException("unknown step: " + step);
        }
        // Every step settles and then follows started activities, so the next step sees the new
        // top screen.
        settle();
        followStartedActivities();
    }

    private void tap(String text) {
        // Walks from the matched text up through its ancestors; the first one that is a list row
        // or clickable receives the tap.
        for (View v = find(root(), text); v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            // The tap goes through performItemClick, so the list's OnItemClickListener runs with
            // that row's position and id.
            if (v.getParent() instanceof AbsListView) {
                AbsListView list = (AbsListView) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
            if (v.isClickable()) {
                v.performClick();
                return;
            }
        }
        // Reached when find returns null because the text is absent, or when nothing above the
        // text takes clicks.
        throw new IllegalStateException("nothing to tap at " + text);
    }

    private void back() {
        // The activity decides what back does: the navigation activity may only close its drawer,
        // so the stack is popped only if the activity began finishing.
        activity().onBackPressed();
        settle();
        if (activity().isFinishing() && mActivities.size() > 1) {
            // Tears down the finished controller and brings the previous one back through restart
            // and resume; the bottom activity is never popped.
            mActivities.pop().pause().stop().destroy();
            mActivities.peek().restart().resume();
        }
    }

    private void followStartedActivities() {
        // getNextStartedActivity consumes one recorded intent per call, so the loop drains them in
        // order.
        for (Intent next; (next = shadowOf(activity()).getNextStartedActivity()) != null; ) {
            if (next.getComponent() == null) {
                started.add(next);
                continue;
            }
            try {
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class);
                // The current screen is paused and stopped before the new one is built and pushed,
                // as on forward navigation.
                mActivities.peek().pause().stop();
                mActivities.push(Robolectric.buildActivity(cls, next).setup());
            } catch (ClassNotFoundException e) {
                // An explicit intent that names a class missing from the test classpath fails the
                // test.
                throw new IllegalStateException(e);
            }
            settle();
        }
    }

    private <T> T fragmentOf(Class<T> type) {
        // Uses the framework FragmentManager, matching the android.app fragments the app's
        // activities hold.
        for (android.app.Fragment f : activity().getFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new IllegalStateException("no fragment is a " + type.getSimpleName());
    }

    /** The showing dialog, else the open drawer, else the main content. */
    public View root() {
        // A dialog covers everything else, so it is checked first; the latest dialog may already
        // be dismissed, hence the isShowing check.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            return dialog.getWindow().getDecorView();
        }
        DrawerLayout drawer = (DrawerLayout) activity().findViewById(R.id.drawer_layout);
        if (drawer != null && drawer.isDrawerOpen(GravityCompat.START)) {
            // With the drawer open, searches and descriptions stay inside it, so main content
            // beneath it cannot match.
            return activity().findViewById(R.id.navigation_drawer);
        }
        return activity().findViewById(R.id.container);
    }

    public String title() {
        // String.valueOf turns a null title into "null" instead of throwing.
        return String.valueOf(((AppCompatActivity) activity()).getSupportActionBar().getTitle());
    }

    /** What the screen shows, a line a view and a line a list row; "> " marks a checked row. */
    public List<String> screen() {
        List<String> lines = new ArrayList<>();
        lines.add("== " + title() + " ==");
        describe(root(), lines);
        // The latest toast stays recorded across steps, so once one is shown, its line appears in
        // every later screen.
        if (ShadowToast.getLatestToast() != null) {
            lines.add("toast: " + ShadowToast.getTextOfLatestToast());
        }
        return lines;
    }

    /** The rows that the visible list shows, each as its texts joined by " | ". */
    public List<String> rows() {
        List<String> rows = new ArrayList<>();
        for (String line : screen()) {
            // describe indents only row lines by two spaces; trim drops that indent and keeps any
            // "> " mark.
            if (line.startsWith("  ")) {
                rows.add(line.trim());
            }
        }
        return rows;
    }

    private static void describe(View v, List<String> lines) {
        // Invisible and gone subtrees are skipped whole, so hidden empty-state or error views
        // never appear.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Each child of a list is one row: its texts are gathered separately and joined into one
        // indented line.
        if (v instanceof RecyclerView || v instanceof AbsListView) {
            ViewGroup list = (ViewGroup) v;
            for (int i = 0; i < list.getChildCount(); i++) {
                List<String> texts = new ArrayList<>();
                describe(list.getChildAt(i), texts);
                // Only AbsListView has a checked state; the position is the first visible position
                // plus the child index, so child 2 with first visible 5 asks about item 7.
                boolean checked = v instanceof AbsListView && ((AbsListView) v).isItemChecked(
                        ((AbsListView) v).getFirstVisiblePosition() + i);
                lines.add("  " + (checked ? "> " : "") + String.join(" | ", texts));
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                describe(((ViewGroup) v).getChildAt(i), lines);
            }
        } else if (v instanceof ProgressBar) {
            lines.add("(loading)");
        } else if (v instanceof CheckBox) {
            // CheckBox is tested before Button and TextView because it extends both; otherwise it
            // would print as a button.
            lines.add(((CheckBox) v).isChecked() ? "[x]" : "[ ]");
        } else if (v instanceof Button) {
            lines.add("[" + ((Button) v).getText() + "]");
        } else if (v instanceof TextView && ((TextView) v).length() > 0) {
            // Empty TextViews add nothing.
            lines.add(((TextView) v).getText().toString());
        } else if (v instanceof ImageView) {
            // Drawing the background on a Robolectric canvas records the circle, whose paint
            // colour is then read back; this needs the view to have a nonzero size.
            if (v.getBackground() instanceof CircleColorDrawable) {
                Canvas canvas = new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888));
                v.getBackground().draw(canvas);
                // Masking with 0xFFFFFF drops alpha, so opaque red 0xFFFF0000 prints as (circle
                // #FF0000).
                lines.add(String.format("(circle #%06X)", 0xFFFFFF & shadowOf(canvas).getDrawnCircle(0).paint.getColor()));
            }
            // Icons show up as their content description in parentheses.
            if (v.getContentDescription() != null) {
                lines.add("(" + v.getContentDescription() + ")");
            }
        }
    }

    /**
     * Depth-first search for the first visible TextView whose text equals the string exactly,
     * buttons and checkboxes included; returns null when there is none.
     */
    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Depth-first search for the first view of the type, starting with v itself; unlike the text
     * search, it does not check visibility.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
