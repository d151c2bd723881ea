/*
 * Stand-in for the ViewServer debugging tool, which serves the window hierarchy to
 * HierarchyViewer. This one keeps the registered windows and the focused one and serves nothing.
 */
package com.jalderen.barthopper.util;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ViewServer {

    private static ViewServer sServer;
    private final List<Activity> mWindows = new ArrayList<>();
    private Activity mFocusedWindow;

    public static synchronized ViewServer get(Context context) {
        if (sServer == null) {
            sServer = new ViewServer();
        }
        return sServer;
    }

    public synchronized void addWindow(Activity activity) {
        mWindows.add(activity);
    }

    public synchronized void removeWindow(Activity activity) {
        mWindows.remove(activity);
        if (mFocusedWindow == activity) {
            mFocusedWindow = null;
        }
    }

    public synchronized void setFocusedWindow(Activity activity) {
        mFocusedWindow = activity;
    }
}
