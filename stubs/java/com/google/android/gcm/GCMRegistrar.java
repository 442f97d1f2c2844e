// Stand-in for Google Cloud Messaging's client helper (com.google.android.gcm.GCMRegistrar). No
// push service is reached: register() gives the app a new registration id at once and keeps it in
// the app's private preferences, where getRegistrationId/isRegistered read it from then on.
package com.google.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class GCMRegistrar {

    private static final String PREFERENCES = "com.google.android.gcm";
    private static final String PROPERTY_REG_ID = "regId";

    private GCMRegistrar() {
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static void checkDevice(Context context) {
    }

    public static void checkManifest(Context context) {
    }

    public static void register(Context context, String... senderIds) {
        String regId = "APA91-" + senderIds[0] + "-" + UUID.randomUUID().toString().replace("-", "");
        preferences(context).edit().putString(PROPERTY_REG_ID, regId).commit();
    }

    public static String getRegistrationId(Context context) {
        return preferences(context).getString(PROPERTY_REG_ID, "");
    }

    public static boolean isRegistered(Context context) {
        return getRegistrationId(context).length() > 0;
    }

    public static void onDestroy(Context context) {
    }
}
