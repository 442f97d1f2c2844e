/*
 * Holds the app-wide singleton, a lazily created Volley request queue, and a timed interstitial ad
 * loop. onCreate reads the ad interval from preferences and arms a Handler timer. When the timer
 * fires with bShowAds set and no billing flag stored, showFullScreenAd loads an AdMob
 * interstitial. The ad's listener callbacks re-arm bShowAds, restart the timer and log events to
 * Google Analytics and Firebase. The stop…For30Secs methods clear one static flag in Constant and
 * set it back after 30 seconds on the same Handler.
 */
package com.brabelor.fiftytopnurseryrhymes;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.brabelor.fiftytopnurseryrhymes.utilities.Utilities;
import com.brabelor.helper.Constant;
import com.brabelor.helper.Utility;

public class AppController extends Application {

    /**
     * Default request tag, applied by both addToRequestQueue overloads when no usable tag is
     * given.
     */
    public static final String TAG = AppController.class
            .getSimpleName();
    /**
     * Gates interstitials and starts out false, so the timer keeps rescheduling itself until it
     * becomes true. It is cleared when an ad is shown and set again when an ad closes or fails to
     * load.
     */
    public static boolean bShowAds;
    /**
     * Assigned in onCreate, so getInstance returns null before the Application has been created.
     */
    private static AppController mInstance;
    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;
    private InterstitialAd interstitial;
    Context context = this;
    /**
     * Bound to the thread that constructs the Application, so adRunnable and every 30-second
     * restore runnable run there.
     */
    Handler handler = new Handler();
    /**
     * Interval in seconds, overwritten from preferences in onCreate; startAdsTimer multiplies it
     * by 1000, so 60 becomes a 60000 ms delay.
     */
    private int adTime = 60;
    public static Activity mCurrentActivity = null;
    Utility mUtilities, utility;

    String adsId;

    /**
     * Sends a Google Analytics event through EasyTracker; every caller in this class passes null
     * for Value.
     */
    private void TrackEvent(String Category, String Action, String Label, Long Value) {
        EasyTracker.getInstance(this).send(MapBuilder.createEvent(Category, Action, Label, Value).build());

    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        // The preference helpers must exist before the ad settings below are read from them.
        mUtilities = new Utility(context);
        utility = new Utility(context);
        mInstance = this;

        adsId = utility.getFromPreferences(
                "VMAX_TimeBased_Interstitial_ID",
                "YOUR_VMAX_AD_SPOT_ID");

        // Preference value replaces the field default, falling back to 60 seconds when nothing is
        // stored.
        adTime = utility.getFromPreferences(
                "VMAX_TimeBased_Interstitial_Time",
                60);

        startAdsTimer();


    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    /**
     * Does nothing once the app is purchased. Removing pending callbacks first keeps at most one
     * adRunnable queued, even though the runnable and several ad callbacks all call this method.
     */
    private void startAdsTimer() {

        if (AppConstants.APP_PURCHASED)
            return;

        handler.removeCallbacks(adRunnable);
        handler.postDelayed(adRunnable, adTime * 1000);
    }

    /**
     * If bShowAds is false, the runnable reschedules itself, so it polls every adTime seconds. If
     * bShowAds is true but the billing flag is stored, nothing is rescheduled and the loop stops.
     * Otherwise the loop only continues through the ad listener's callbacks.
     */
    Runnable adRunnable = new Runnable() {

        @Override
        public void run() {
            if (bShowAds) {
                if (!mUtilities.getFromPreferences(
                        AppConstants.BilledSuccess, false)) {
                    showFullScreenAd();
                }
            } else {
                startAdsTimer();
            }
        }
    };

    /**
     * Created on first use with the application context, so the queue is tied to the process
     * rather than to any activity.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }

        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // set the default tag if tag is empty
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    /**
     * Always uses TAG, whatever tag the request already carried.
     */
    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    /**
     * Does nothing when no request was ever queued, so it never creates a queue just to cancel on
     * it.
     */
    public void cancelPendingRequests(Object tag) {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }

    public Activity getmCurrentActivity() {
        return mCurrentActivity;
    }

    public void setmCurrentActivity(Activity mCurrentActivity) {
        AppController.mCurrentActivity = mCurrentActivity;
    }

    /**
     * Builds a new InterstitialAd on each call. The unit id comes from preferences, defaulting to
     * AppConstants.ADMOB_INTERSTITIAL_AD_UNIT_ID.
     */
    public void showFullScreenAd() {
        try {
            if (AppConstants.APP_PURCHASED)
                return;

            interstitial = new InterstitialAd(getApplicationContext());
            String full_screen_add_id = mUtilities.getFromPreferences(
                    AppConstants.ADMOB_INTERSTITIALS_ID,
                    AppConstants.ADMOB_INTERSTITIAL_AD_UNIT_ID);
            // A null or empty stored id falls back to the admob_interstitials string resource.
            if (full_screen_add_id == null
                    || full_screen_add_id.equalsIgnoreCase("")) {
                full_screen_add_id = getResources().getString(R.string.admob_interstitials);
            }
            interstitial.setAdUnitId(full_screen_add_id);
            // Create ad request.
            AdRequest adRequest = new AdRequest.Builder().
                    tagForChildDirectedTreatment(true).
                            build();

            // The request is marked for child-directed treatment before loading.
            interstitial.loadAd(adRequest);
            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // Re-arms the flag and restarts the timer, so the next ad comes adTime seconds
                    // after this one closes.
                    bShowAds = true;
                    startAdsTimer();
                    super.onAdClosed();
                    Bundle bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "AdMob Interstitial Ad Closed");
                    Utilities utilities = new Utilities(context);
                    utilities.getFirebaseAnalytics().logEvent("AdMob_Interstitial_closed", bundle);
                }

                @Override
                public void onAdFailedToLoad(int arg0) {
                    // Same re-arm as on close. The error code arg0 is appended to the analytics
                    // labels.
                    bShowAds = true;
                    super.onAdFailedToLoad(arg0);
                    startAdsTimer();
                    TrackEvent("Full Screen Interstitials Failed", "Full Screen Interstitials Failed : " + arg0,
                            "Full Screen Interstitials Failed : " + arg0, null);

                    Bundle bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "AdMob Interstitial Ad Failed to Load :" + arg0);
                    Utilities utilities = new Utilities(context);
                    utilities.getFirebaseAnalytics().logEvent("AdMob_Interstitial_failed", bundle);
                }

                @Override
                public void onAdLoaded() {
                    // Shows only when the flag is still set; otherwise it just restarts the timer
                    // and this loaded ad is not shown.
                    if (bShowAds) {
                        Toast.makeText(getApplicationContext(), "Loading Ad.",
                                Toast.LENGTH_SHORT).show();
                        // show() runs one second later, giving the "Loading Ad." toast time to
                        // appear.
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                interstitial.show();

                            }
                        }, 1000);

                        // Cleared at once rather than after the delayed show, so no second ad is
                        // shown until this one closes or a load fails.
                        bShowAds = false;
                        TrackEvent("Full Screen Interstitials Shown", "Full Screen Interstitials Shown", "Full Screen Interstitials Shown", null);
                        Bundle bundle = new Bundle();
                        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "AdMob Interstitial Ad Loaded");
                        Utilities utilities = new Utilities(context);
                        utilities.getFirebaseAnalytics().logEvent("AdMob_Interstitial_loaded", bundle);
                    } else {
                        startAdsTimer();
                    }

                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();

                    TrackEvent("Full Screen Interstitials Opened", "Full Screen Interstitials Opened", "Full Screen Interstitials Opened", null);

                    Bundle bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "AdMob Interstitial Ad Opened");
                    Utilities utilities = new Utilities(context);
                    utilities.getFirebaseAnalytics().logEvent("AdMob_Interstitial_opened", bundle);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public int getAdTime() {
        return adTime;
    }

    /**
     * Clears the flag and restores it after 30000 ms. Repeated calls each queue their own restore,
     * so calls at t=0 s and t=20 s turn the flag back on at t=30 s.
     */
    public void stopTimerAdsFor30Secs() {
        Constant.VMAX_TimeBased_Interstitial_Active = false;
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                Constant.VMAX_TimeBased_Interstitial_Active = true;
            }
        }, 30000);
    }

    /**
     * Same 30-second pattern, applied to the video interstitial flag.
     */
    public void stopVideoAdsFor30Secs() {
        Constant.VMAX_Video_Interstitial_Active = false;
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                Constant.VMAX_Video_Interstitial_Active = true;
            }
        }, 30000);
    }

    /**
     * Same 30-second pattern, applied to the player auto-dismiss native ad flag.
     */
    public void stopPlayerAutoDismissAdsFor30Secs() {
        Constant.VMAX_PlayerAutoDismiss_NativeAd_Active = false;
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                Constant.VMAX_PlayerAutoDismiss_NativeAd_Active = true;
            }
        }, 30000);
    }

    /**
     * Same 30-second pattern, applied to the stories-detail footer native ad flag.
     */
    public void stopLyricsFooterAdsFor30Secs() {
        Constant.VMAX_StoriesDetailFooter_NativeAd_Active = false;
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                Constant.VMAX_StoriesDetailFooter_NativeAd_Active = true;
            }
        }, 30000);
    }

    /**
     * Same 30-second pattern, applied to the between-stories native ad flag.
     */
    public void stopBetweenLyricsAdsFor30Secs() {
        Constant.VMAX_BetweenDetailStories_NativeAd_Active = false;
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                Constant.VMAX_BetweenDetailStories_NativeAd_Active = true;
            }
        }, 30000);
    }

    /**
     * Same 30-second pattern, applied to the grid-view native ad flag.
     */
    public void stopAdsBetweenGridFor30Secs() {
        Constant.VMAX_BetweenGridView_NativeAd_Active = false;
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                Constant.VMAX_BetweenGridView_NativeAd_Active = true;
            }
        }, 30000);
    }
}
