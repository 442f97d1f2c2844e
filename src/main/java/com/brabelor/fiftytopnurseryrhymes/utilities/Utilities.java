package com.brabelor.fiftytopnurseryrhymes.utilities;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Gives the Firebase analytics instance of the given context.
 */
public class Utilities {

    Context context;

    public Utilities(Context context) {
        this.context = context;
    }

    public FirebaseAnalytics getFirebaseAnalytics() {
        return FirebaseAnalytics.getInstance(context);
    }
}
