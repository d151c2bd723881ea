/*
 * Holds the process-wide services as lazily built singletons. The constructor publishes the
 * instance for static access, and onCreate reads the installation id and hands it to Crashlytics.
 * Each getter builds its object on first call and returns the same one afterwards. The schedule
 * manager is built from the private API client and the shared database helper, and the analytics
 * tracker carries the id read in onCreate.
 */
package com.jalderen.barthopper;

import android.app.Application;

import com.crashlytics.android.Crashlytics;
import com.danh32.barthopper.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.jalderen.barthopper.data.ScheduleManager;
import com.jalderen.barthopper.db.DbHelper;
import com.jalderen.barthopper.http.Api;
import com.jalderen.barthopper.http.BartApiImpl;
import com.jalderen.barthopper.util.AnalyticsTracker;
import com.jalderen.barthopper.util.Installation;
import com.squareup.otto.Bus;

public class App extends Application {

    private static App sInstance;
    private DbHelper mDbHelper;
    private Api mApi;
    private ScheduleManager mScheduleManager;
    private Bus mAppBus;
    private AnalyticsTracker mAnalyticsTracker;
    private String mUuid;

    public App() {
        // Set in the constructor so getInstance returns this object as soon as the framework
        // creates it, before onCreate runs.
        sInstance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mUuid = Installation.id(this);
        Crashlytics.start(this);
        Crashlytics.setUserIdentifier(mUuid);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    public static App getInstance() {
        return sInstance;
    }

    public Bus getAppBus() {
        if (mAppBus == null) {
            mAppBus = new Bus();
        }
        return mAppBus;
    }

    public DbHelper getDbHelper() {
        if (mDbHelper == null) {
            mDbHelper = new DbHelper(this);
        }
        return mDbHelper;
    }

    private Api getApi() {
        if (mApi == null) {
            mApi = new BartApiImpl();
        }
        return mApi;
    }

    public ScheduleManager getScheduleManager() {
        if (mScheduleManager == null) {
            mScheduleManager = new ScheduleManager(getApi(), getDbHelper());
        }
        return mScheduleManager;
    }

    public AnalyticsTracker getAnalyticsTracker() {
        if (mAnalyticsTracker == null) {
            // Uses mUuid, which is assigned only in onCreate, so the tracker gets a null id if
            // this is called before onCreate.
            Tracker t = GoogleAnalytics.getInstance(this).newTracker(R.xml.app_tracker);
            mAnalyticsTracker = new AnalyticsTracker(t, mUuid);
        }
        return mAnalyticsTracker;
    }

    public String getUuid() {
        return mUuid;
    }
}
