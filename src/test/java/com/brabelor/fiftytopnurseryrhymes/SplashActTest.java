/*
 * Tests SplashAct's startup under Robolectric with HTTP going through a StandInServer proxy:
 * permission request, campaign feed, push token registration, sign-in, privacy policy, and the
 * delayed hand-off to SelectActivity. Network work runs on real threads, so await polls the main
 * looper with short sleeps until a static field or preference shows that an answer has arrived.
 * next then moves the looper clock 2 s to fire the delayed start. skip sets the SIGN_IN_DONE and
 * PRIVACY_POLICY flags so a test can pass over the steps it does not cover.
 */
package com.brabelor.fiftytopnurseryrhymes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import com.brabelor.fiftytopnurseryrhymes.activity.SelectActivity;
import com.brabelor.fiftytopnurseryrhymes.privacypolicy.PrivacyPolicyDialog;
import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.plus.model.people.Person;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.time.LocalDate;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActTest {

    /**
     * The two permissions SplashAct asks for; setUp grants them and the offline test denies them.
     */
    static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
    /**
     * Started on a free port for each test and stopped in tearDown; it serves the feeds and
     * records requests and token registrations.
     */
    StandInServer server;
    Application app = RuntimeEnvironment.getApplication();
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(0);
        server.useAsProxy();
        shadowOf(app).grantPermissions(PERMISSIONS);
        // an installed app is signed (SplashAct logs its key hash)
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[]{new Signature("0a1b")};
        // static settings outlive a test
        AppConstants.bCampaignActive = false;
        AppConstants.strPayeeName = null;
        AppConstants.strAge = null;
        // Empty so eachCampaignFeedGivesItsOwnSettings and the policy test can see the feed fill
        // it in.
        PrivacyPolicyDialog.PRIVACY_URL = "";
    }

    @After
    public void tearDown() {
        server.stop();
        // The proxy properties are JVM-wide, including the port the registry test overrides, so
        // they are cleared and later tests do not use a stopped server.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    SplashAct launch() {
        return Robolectric.buildActivity(SplashAct.class).setup().get();
    }

    /**
     * Marks the given steps as done and stamps TOKEN_REGISTRATION_TIME with now; as
     * registersPushTokenAtMostOnceADay shows, a fresh stamp keeps a launch from registering the
     * push token again.
     */
    void skip(String... steps) {
        SharedPreferences.Editor e = prefs.edit();
        for (String step : steps)
            e.putBoolean(step, true);
        e.putLong("TOKEN_REGISTRATION_TIME", System.currentTimeMillis()).commit();
    }

    /** Runs the main looper (without moving its clock) until the background work answered. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 400 rounds of 25 ms, about 10 s of real time; idle runs only tasks that are due,
        // so the splash's delayed start does not fire early.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The screen the splash starts once its 2 s are over. */
    static String next(Activity splash) {
        // Moving the clock 2 s fires the splash's delayed start; returns the started class name,
        // or null if nothing started.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent started = shadowOf(splash).getNextStartedActivity();
        return started == null ? null : started.getComponent().getClassName();
    }

    @Test
    public void offlineLaunchAsksPermissionsThenSelectsAfterTwoSeconds() {
        // Denied permissions and no network: the splash must ask for permissions and cannot reach
        // the server.
        shadowOf(app).denyPermissions(PERMISSIONS);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SplashAct splash = launch();
        assertEquals(101, shadowOf(splash).getLastRequestedPermission().requestCode);
        // Robolectric records the permission request as a started activity; it is consumed so
        // later reads see only the splash's own start.
        shadowOf(splash).getNextStartedActivity(); // the permission request
        // With no permission answer, 2 s pass and nothing is started.
        assertNull(next(splash));

        splash.onRequestPermissionsResult(101, PERMISSIONS, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // The delay counts from the permission answer: nothing has started at 1900 ms, and the
        // start comes when 100 ms more makes 2000 ms.
        ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(SelectActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Offline, no request reached the server.
        assertTrue(server.requests().isEmpty());
    }

    @Test
    public void onlineLaunchAppliesCampaignAndSelects() throws Exception {
        skip("SIGN_IN_DONE", "PRIVACY_POLICY");
        SplashAct splash = launch();
        // The payee is set from the campaign feed, so a non-null value shows the feed was applied.
        await(() -> AppConstants.strPayeeName != null);
        assertTrue(AppConstants.bCampaignActive);
        assertEquals(SelectActivity.class.getName(), next(splash));
    }

    @Test
    public void registersPushTokenAtMostOnceADay() throws Exception {
        // Fresh preferences have no registration time, so this launch registers the token.
        launch();
        await(() -> prefs.getLong("TOKEN_REGISTRATION_TIME", 0) > 0);
        Map<String, String> registered = server.tokenRegistrations().get(0);
        assertEquals(GCMRegistrar.getRegistrationId(app), registered.get("tokenCode"));
        assertEquals(prefs.getString("USER_TOKEN", null), registered.get("tokenCode"));
        assertEquals(app.getString(R.string.app_product_code), registered.get("ProductCode"));

        // With USER_TOKEN removed, a second launch within the day must not register again, so the
        // token stays absent.
        prefs.edit().remove("USER_TOKEN").commit();
        launch();
        assertNull(prefs.getString("USER_TOKEN", null));
    }

    @Test
    public void registryWithoutSuccessAndFailedFeedSaveNothingAndMoveOn() throws Exception {
        // Counted down once the registry request has been answered.
        CountDownLatch registryAnswered = new CountDownLatch(1);
        HttpServer host = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        host.createContext("/", ex -> {
            // The registry gets 200 with an error Status; every other path gets 404, so the
            // campaign feed fails.
            boolean registry = ex.getRequestURI().getPath().endsWith("SetTokenUserData");
            byte[] body = "{\"Status\":\"error\"}".getBytes();
            ex.sendResponseHeaders(registry ? 200 : 404, body.length);
            ex.getResponseBody().write(body);
            ex.close();
            if (registry)
                registryAnswered.countDown();
        });
        host.start();
        // Sends the app's requests to this server instead of the StandInServer from setUp.
        System.setProperty("http.proxyPort", String.valueOf(host.getAddress().getPort()));
        try {
            SplashAct splash = launch();
            // Each round moves the clock 2 s so the delayed start can fire once the failed feed
            // has come back; peek leaves the intent for next.
            await(() -> {
                ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
                return shadowOf(splash).peekNextStartedActivity() != null;
            });
            assertEquals(SelectActivity.class.getName(), next(splash));
            assertFalse(AppConstants.bCampaignActive);
            // After the registry answer, 300 ms gives the background thread time to handle the
            // response; no registration time is saved because Status is not a success.
            assertTrue(registryAnswered.await(5, TimeUnit.SECONDS));
            Thread.sleep(300);
            assertFalse(prefs.contains("TOKEN_REGISTRATION_TIME"));
        } finally {
            host.stop(0);
        }
    }

    @Test
    public void eachCampaignFeedGivesItsOwnSettings() throws Exception {
        skip("SIGN_IN_DONE", "PRIVACY_POLICY");
        launch();
        await(() -> AppConstants.strPayeeName != null);
        assertTrue(AppConstants.bCampaignActive && AppConstants.bAudioAdActive && AppConstants.bVideoAdEntryActive);
        assertFalse(AppConstants.bVideoAdExitActive);
        assertEquals("http://media.example/media/audio_ad.mp3", AppConstants.strAudioAdUrl);
        assertEquals("http://media.example/media/video_ad_entry.mp4", AppConstants.strVideoEntryUrl);
        assertEquals("ca-app-pub-0000000000000000/4444444444", prefs.getString(AppConstants.ADMOB_INTERSTITIALS_ID, null));
        assertEquals("ca-app-pub-0000000000000000/3333333333", AppConstants.ADMOB_BANNER_AD_UNIT_ID);
        assertEquals("http://feeds.example/feeds/privacy_policy.html", PrivacyPolicyDialog.PRIVACY_URL);
        assertEquals("49", AppConstants.strAmount);

        // Replaces the feed at the same path, so the second launch reads new values for every
        // setting.
        server.put("/feeds/version_campaign.json", ("{\"Campaign\":{\"IsActive\":false,\"AudioAd\":{\"IsActive\":false},"
                + "\"VideoAdExit\":{\"IsActive\":true,\"URL\":\"http://media.example/x.mp4\"}},"
                + "\"AdMobInterstitials\":{\"ID\":\"inter-2\"},\"AdMobBanner\":{\"ID\":\"banner-2\"},"
                + "\"Payee\":\"Second\",\"AmountUPI\":\"99\"}").getBytes());
        launch();
        // Waits for the new payee, not just any payee, since the first launch left one set.
        await(() -> "Second".equals(AppConstants.strPayeeName));
        assertFalse(AppConstants.bCampaignActive || AppConstants.bAudioAdActive || AppConstants.bVideoAdEntryActive);
        assertTrue(AppConstants.bVideoAdExitActive);
        assertEquals("http://media.example/x.mp4", AppConstants.strVideoExitUrl);
        assertEquals("inter-2", prefs.getString(AppConstants.ADMOB_INTERSTITIALS_ID, null));
        assertEquals("banner-2", prefs.getString(AppConstants.ADMOB_BANNER_ID, null));
        assertEquals("99", AppConstants.strAmount);
    }

    /**
     * The sign-in screen is started for result with request code 0 once the background work allows
     * it; returns its intent so a result can be delivered.
     */
    Intent awaitSignIn(SplashAct splash) throws Exception {
        await(() -> shadowOf(splash).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult signIn = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(0, signIn.requestCode);
        return signIn.intent;
    }

    @Test
    public void signInGivesAgeGenderAndCity() throws Exception {
        skip("PRIVACY_POLICY");
        SplashAct splash = launch();
        // The birthday is one day short of ten years ago, so the tenth birthday is tomorrow.
        Intent account = new Intent().putExtra("id", "42").putExtra("email", "parent@mail.example")
                .putExtra("currentLocation", "Pune").putExtra("gender", Person.Gender.FEMALE)
                .putExtra("birthday", LocalDate.now().minusYears(10).plusDays(1).toString());
        shadowOf(splash).receiveResult(awaitSignIn(splash), Activity.RESULT_OK, account);
        shadowOf(Looper.getMainLooper()).idle();
        // Ten years minus one day gives age 9; the strings keep SplashAct's exact format, leading
        // comma included.
        assertEquals(",Age - 9", AppConstants.strAge);
        assertEquals(",Gender - FeMale", AppConstants.strGender);
        assertEquals("City -Pune", AppConstants.strCity);
        assertEquals(",Email - parent@mail.example", AppConstants.strEmailAddress);
        assertTrue(prefs.getBoolean("SIGN_IN_DONE", false));
        assertEquals(SelectActivity.class.getName(), next(splash));
    }

    @Test
    public void failedSignInMovesOnAndPassedBirthdayCountsFully() throws Exception {
        skip("PRIVACY_POLICY");
        SplashAct splash = launch();
        // A cancelled sign-in still moves on, but sets neither the flag nor an age.
        shadowOf(splash).receiveResult(awaitSignIn(splash), Activity.RESULT_CANCELED, null);
        assertEquals(SelectActivity.class.getName(), next(splash));
        assertFalse(prefs.getBoolean("SIGN_IN_DONE", false));
        assertNull(AppConstants.strAge);

        // A birthday exactly ten years ago today counts as a full 10.
        splash.getAge(LocalDate.now().minusYears(10).toString());
        assertEquals(",Age - 10", AppConstants.strAge);
    }

    @Test
    public void privacyPolicyShownUntilAccepted() throws Exception {
        skip("SIGN_IN_DONE");
        SplashAct splash = launch();
        // The dialog shows after the feed has supplied the policy URL, so the test waits for it.
        await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog policy = ShadowDialog.getLatestDialog();
        WebView page = (WebView) policy.findViewById(R.id.privacy_webview);
        assertEquals("http://feeds.example/feeds/privacy_policy.html", shadowOf(page).getLastLoadedUrl());
        // No screen starts while the policy is unanswered.
        assertNull(next(splash));

        policy.findViewById(R.id.privacy_btn_accept).performClick();
        assertTrue(prefs.getBoolean("PRIVACY_POLICY", false));
        assertEquals(SelectActivity.class.getName(), next(splash));

        // The payee is cleared so the second await waits for the new launch's feed; with
        // PRIVACY_POLICY now saved, no second dialog appears and one dialog is shown in total.
        AppConstants.strPayeeName = null;
        SplashAct again = launch();
        await(() -> AppConstants.strPayeeName != null);
        assertEquals(SelectActivity.class.getName(), next(again));
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }
}
