// Stand-in for Firebase Analytics (com.google.firebase.analytics.FirebaseAnalytics). Nothing is
// sent anywhere: each event is kept in the log under the tag "FirebaseAnalytics" (logcat on a
// device, ShadowLog under Robolectric) so a run can read what was tracked.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.TreeMap;

public class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    public static class Param {
        public static final String ITEM_NAME = "item_name";
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null)
            instance = new FirebaseAnalytics();
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        TreeMap<String, Object> values = new TreeMap<String, Object>();
        if (params != null)
            for (String key : params.keySet())
                values.put(key, params.get(key));
        Log.i("FirebaseAnalytics", "event " + name + " " + values);
    }
}
