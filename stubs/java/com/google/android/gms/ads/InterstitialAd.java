// Stand-in for Google Play services ads' InterstitialAd (com.google.android.gms.ads). No ad network
// is reached: loadAd answers later on the main thread (so a listener set after loadAd still hears
// it) with onAdLoaded, or onAdFailedToLoad(1) when no ad unit id was set; show() on a loaded ad
// reports onAdOpened and then onAdClosed, as if the user dismissed it at once.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {

    private static final String TAG = "InterstitialAd";
    private static final int ERROR_CODE_INVALID_REQUEST = 1;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        loaded = false;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (adUnitId == null || adUnitId.length() == 0) {
                    Log.i(TAG, "load failed: no ad unit id");
                    if (adListener != null)
                        adListener.onAdFailedToLoad(ERROR_CODE_INVALID_REQUEST);
                    return;
                }
                loaded = true;
                Log.i(TAG, "loaded " + adUnitId);
                if (adListener != null)
                    adListener.onAdLoaded();
            }
        });
    }

    public void show() {
        if (!loaded) {
            Log.i(TAG, "show ignored: not loaded");
            return;
        }
        loaded = false;
        Log.i(TAG, "shown " + adUnitId);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null)
                    adListener.onAdOpened();
                if (adListener != null)
                    adListener.onAdClosed();
            }
        });
    }
}
