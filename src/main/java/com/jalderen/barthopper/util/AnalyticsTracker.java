/*
 * Wraps an analytics Tracker. The constructor sets the user id once; after that, registerScreen
 * sends a screen view and registerEvent sends a categorised event.
 */
package com.jalderen.barthopper.util;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Sends screens and events to the analytics Tracker, every hit carrying the install id.
 */
public class AnalyticsTracker {

    private final Tracker mTracker;

    public AnalyticsTracker(Tracker tracker, String uuid) {
        mTracker = tracker;
        // &uid is the Measurement Protocol user-id parameter; once set on the tracker, it goes out
        // with every later hit.
        mTracker.set("&uid", uuid);
    }

    public void registerScreen(String screenName) {
        // The screen name stays set on the tracker, so later events carry it too until the next
        // registerScreen.
        mTracker.setScreenName(screenName);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    public void registerEvent(String category, String action, String label, long value) {
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .setValue(value)
                .build());
    }
}
