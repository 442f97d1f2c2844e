/*
 * Runs the network-change receiver under Robolectric against a local test server that records
 * profiles, tokens, posted activities and raw requests. setUp writes a '#'-separated activities
 * file and an access token, then registers the receiver for connectivity broadcasts. Each test
 * sets or leaves out USER_ID and sends a broadcast through networkReturns. It then polls the
 * server while draining the main looper, because the receiver's work moves between background
 * threads and main-thread callbacks. The tests check that saved activities are posted once and
 * cleared on success, kept when posting fails, and not sent at all without a user id.
 */
package com.brabelor.checknetwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class NetworkChangeReceiverTest {

    StandInServer server;
    Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, and useAsProxy makes the app's HTTP requests
        // reach this server whatever host their URL names.
        server = StandInServer.start(0);
        server.useAsProxy();
        FileOutputStream out = context.openFileOutput("activities.txt", Context.MODE_PRIVATE);
        // Two saved entries split by '#'; the tests expect each to be posted as its own
        // LISTEN_SONG activity.
        out.write("Twinkle Twinkle#Baa Baa Black Sheep".getBytes("UTF-8"));
        out.close();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("ACCESS_TOKEN", "fb-token").commit();
        // Without this registration the broadcast sent by networkReturns would reach no receiver.
        context.registerReceiver(new NetworkChangeReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void networkReturns() {
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Broadcasts are delivered on the main looper, so idling it runs onReceive before this
        // helper returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String savedActivities() throws Exception {
        FileInputStream in = context.openFileInput("activities.txt");
        // available() covers the whole of a small local file; an empty file yields an empty
        // string, which is what the success case expects.
        byte[] b = new byte[in.available()];
        in.read(b);
        in.close();
        return new String(b, "UTF-8");
    }

    @Test
    public void postsSavedActivitiesForANewProfile() throws Exception {
        postsSavedActivities();
        assertTrue(server.profiles().containsKey("4711"));
    }

    private void postsSavedActivities() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("USER_ID", "4711").commit();
        networkReturns();
        // Polls up to 250 rounds of 20 ms, about 5 s, idling the main looper each round so posted
        // callbacks run, and stops once both activities have arrived.
        for (int i = 0; i < 250 && server.activities().size() < 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("fb-token", server.tokens().get("4711"));
        Set<String> posted = new HashSet<>();
        for (Map<String, String> a : server.activities()) {
            assertEquals("LISTEN_SONG", a.get("type"));
            posted.add(a.get("extra_data"));
        }
        assertEquals(new HashSet<>(Arrays.asList("Twinkle Twinkle", "Baa Baa Black Sheep")), posted);
        // An empty file shows that every successfully posted activity was removed from the saved
        // list.
        assertEquals("", savedActivities());
    }

    @Test
    public void nextBroadcastDoesNotPostTheSameActivitiesAgain() throws Exception {
        postsSavedActivities();
        networkReturns();
        // There is nothing to wait for, so 25 fixed rounds (about 0.5 s) give a duplicate post
        // time to show up; the count must still be 2.
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, server.activities().size());
    }

    @Test
    public void knownProfileLogsInWithoutBeingCreatedAgain() throws Exception {
        // Creates profile 4711 on the server before the receiver runs, so the count below shows
        // the receiver did not send a create request of its own.
        HttpURLConnection c = (HttpURLConnection) new URL("http://sandbox.api.playblazer.com/v1/app/0/profile/fb/4711/new").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write("secret_key=k".getBytes("UTF-8"));
        c.getInputStream().close();
        postsSavedActivities();
        int created = 0;
        for (String r : server.requests())
            created += r.contains("/profile/fb/4711/new") ? 1 : 0;
        assertEquals(1, created);
    }

    @Test
    public void activitiesWhosePostFailsStaySaved() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("USER_ID", "4711").commit();
        networkReturns();
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Answers are handed on one by one until the server holds the token; the network then drops.
        for (int i = 0; i < 250 && (!server.tokens().containsKey("4711") || main.isIdle()); i++) {
            if (main.isIdle() || server.tokens().containsKey("4711"))
                Thread.sleep(20);
            else
                main.runOneTask();
        }
        // Stopping here makes the pending posts fail once idle() runs them.
        server.stop();
        main.idle();
        // Waits until the file again holds two '#'-separated entries.
        for (int i = 0; i < 250 && savedActivities().split("#").length < 2; i++) {
            Thread.sleep(20);
            main.idle();
        }
        assertEquals(new HashSet<>(Arrays.asList("Twinkle Twinkle", "Baa Baa Black Sheep")),
                new HashSet<>(Arrays.asList(savedActivities().split("#"))));
    }

    @Test
    public void withoutUserIdNothingIsSent() throws Exception {
        networkReturns();
        // With no condition to poll, a fixed 200 ms sleep gives any stray request time to arrive.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(server.requests().isEmpty());
        assertEquals("Twinkle Twinkle#Baa Baa Black Sheep", savedActivities());
    }
}
