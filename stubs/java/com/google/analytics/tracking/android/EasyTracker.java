// Stand-in for Google Analytics v3's EasyTracker (com.google.analytics.tracking.android): one
// tracker for the app; activityStart/activityStop send an app view / note the stop of the activity.
// Hits are kept in the log as Tracker describes.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class EasyTracker extends Tracker {

    private static EasyTracker instance;

    private EasyTracker() {
        super(null);
    }

    public static synchronized EasyTracker getInstance(Context context) {
        if (instance == null)
            instance = new EasyTracker();
        return instance;
    }

    public void activityStart(Activity activity) {
        set("&cd", activity.getClass().getName());
        send(MapBuilder.createAppView().build());
    }

    public void activityStop(Activity activity) {
        Log.i(LOG_TAG, "activity stopped " + activity.getClass().getName());
    }
}
