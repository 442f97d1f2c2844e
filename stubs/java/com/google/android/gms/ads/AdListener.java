// Stand-in for Google Play services ads' AdListener (com.google.android.gms.ads): the callbacks
// InterstitialAd reports to; each does nothing unless overridden.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
