/*
 * Checks the application's interstitial ad timer by advancing the main looper clock and counting
 * analytics events found in the log. bShowAds and APP_PURCHASED are static, so they are reset
 * after each test to keep one test's settings from leaking into the next. Tests show that an ad is
 * loaded at 60 s and shown a second later, and that closing it arms the next cycle. They also show
 * that a billed-success preference stops the timer and that a purchased app never starts it.
 */
package com.brabelor.fiftytopnurseryrhymes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.brabelor.helper.Constant;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppControllerAdsTest {

    AppController app = (AppController) RuntimeEnvironment.getApplication();

    @After
    public void resetStatics() {
        AppController.bShowAds = false;
        AppConstants.APP_PURCHASED = false;
    }

    static long events(String name) {
        // Counts log lines for one event; the trailing space keeps a name from also matching
        // longer names that start with it.
        return ShadowLog.getLogsForTag("FirebaseAnalytics").stream().filter(l -> l.msg.startsWith("event " + name + " ")).count();
    }

    static void wait(int seconds) {
        // Advances the looper's virtual clock and runs the tasks that fall due, without waiting in
        // real time.
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    @Test
    public void interstitialShownEveryAdTimeAndCloseArmsTheNext() {
        AppController.bShowAds = true;
        // Nothing loads at 59 s; the 60th second triggers the load and its toast.
        wait(59);
        assertEquals(0, events("AdMob_Interstitial_loaded"));
        wait(1);
        assertEquals("Loading Ad.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, events("AdMob_Interstitial_loaded"));
        assertEquals(0, events("AdMob_Interstitial_opened"));
        wait(1);
        assertEquals(1, events("AdMob_Interstitial_opened"));
        assertEquals(1, events("AdMob_Interstitial_closed"));

        // 61 more seconds, about 122 s in total, complete a second cycle with a second toast and a
        // second close.
        wait(61);
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(2, events("AdMob_Interstitial_closed"));
    }

    @Test
    public void billedShowsNoAdAndStopsTheTimer() {
        wait(60);
        // After 60 s the ad runnable is still queued, so the timer is running before billing is
        // recorded.
        assertTrue(app.handler.hasCallbacks(app.adRunnable));
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(AppConstants.BilledSuccess, true).commit();
        AppController.bShowAds = true;
        wait(60);
        assertEquals(0, ShadowToast.shownToastCount());
        assertFalse(app.handler.hasCallbacks(app.adRunnable));
    }

    @Test
    public void purchasedRunsNoTimerAndAdFlagsPauseFor30s() {
        AppConstants.APP_PURCHASED = true;
        wait(60);
        assertFalse(app.handler.hasCallbacks(app.adRunnable));

        // Clears the time-based flag at once and sets it again after 30 s, as the 29 s and 1 s
        // steps below show.
        app.stopTimerAdsFor30Secs();
        assertFalse(Constant.VMAX_TimeBased_Interstitial_Active);
        wait(29);
        assertFalse(Constant.VMAX_TimeBased_Interstitial_Active);
        wait(1);
        assertTrue(Constant.VMAX_TimeBased_Interstitial_Active);
    }
}
