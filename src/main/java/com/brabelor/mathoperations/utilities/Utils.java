package com.brabelor.mathoperations.utilities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network check and lookups of the bundled drawables and raw sounds by the names the kids JSON
 * gives them.
 */
public class Utils {

    Context mContext;

    public Utils(Context context) {
        mContext = context;
    }

    /**
     * True while a network is connected or connecting.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * Id of the raw resource of that name, 0 when there is none.
     */
    public int getAudioId(String strName) {
        return mContext.getResources().getIdentifier(strName, "raw", mContext.getPackageName());
    }

    /**
     * Id of the drawable of that name, 0 when there is none.
     */
    public int getDrawableId(String strName) {
        return mContext.getResources().getIdentifier(strName, "drawable", mContext.getPackageName());
    }
}
