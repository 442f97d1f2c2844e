// Stand-in for Google Analytics v3's Tracker (com.google.analytics.tracking.android). Nothing is
// sent anywhere: each hit, merged with the fields set on the tracker, is kept in the log under the
// tag "GAv3" (logcat on a device, ShadowLog under Robolectric) so a run can read what was tracked.
package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class Tracker {

    static final String LOG_TAG = "GAv3";

    private final String trackingId;
    private final Map<String, String> fields = new HashMap<String, String>();

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void set(String key, String value) {
        if (value == null)
            fields.remove(key);
        else
            fields.put(key, value);
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new TreeMap<String, String>(fields);
        hit.putAll(params);
        if (trackingId != null)
            hit.put("&tid", trackingId);
        Log.i(LOG_TAG, "hit " + hit);
    }
}
