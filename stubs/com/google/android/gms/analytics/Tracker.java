/*
 * Stand-in for Google Analytics' Tracker (Play services), which is not served by any public
 * registry. Each hit is joined with the values set on the tracker and written to the log.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class Tracker {

    private static final String TAG = "Tracker";
    private final Map<String, String> mParams = new TreeMap<>();

    Tracker(String trackingId) {
        mParams.put("&tid", trackingId);
    }

    public void set(String key, String value) {
        mParams.put(key, value);
    }

    public void setScreenName(String screenName) {
        set("&cd", screenName);
    }

    public void send(Map<String, String> hit) {
        Map<String, String> sent = new TreeMap<>(mParams);
        sent.putAll(hit);
        Log.i(TAG, "hit " + sent);
    }
}
