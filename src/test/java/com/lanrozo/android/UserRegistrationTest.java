/*
 * Robolectric tests for the UserRegistration activity's register and skip buttons. Before each
 * test a new StandInServer is started and useAsProxy is called on it, and a fresh activity is
 * built. The server is stopped after each test. Helpers fill the form, click register and read the
 * latest toast, and read the "UserRegistration" flag from the app's default preferences. The tests
 * check what reaches the server and what is saved, the order in which bad input is refused, and
 * that offline registering and skipping both close the screen without sending a request.
 */
package com.lanrozo.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.EditText;

import com.brabelor.fiftytopnurseryrhymes.R;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class UserRegistrationTest {

    StandInServer server;
    UserRegistration screen;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(0);
        server.useAsProxy();
        screen = Robolectric.buildActivity(UserRegistration.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Sets all four inputs on every call, so a later call fully replaces the previous form, as the
     * refusal test relies on.
     */
    private void fill(String name, String email, String city, boolean ticked) {
        ((EditText) screen.findViewById(R.id.xpushedtName)).setText(name);
        ((EditText) screen.findViewById(R.id.xpushedtEmaiId)).setText(email);
        ((EditText) screen.findViewById(R.id.xpushedtlocation)).setText(city);
        ((CheckBox) screen.findViewById(R.id.xpushCheckBox)).setChecked(ticked);
    }

    /**
     * If the click shows no toast, this returns the last earlier toast, or null when none was
     * shown.
     */
    private String registerToast() {
        screen.findViewById(R.id.xpushbtnRegister).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    private boolean passed() {
        return PreferenceManager.getDefaultSharedPreferences(screen).getBoolean("UserRegistration", false);
    }

    @Test
    public void validFormReachesRegistryAndIsSaved() throws Exception {
        fill("Ann Lee", "ann@mail.com", "Pune", true);
        screen.findViewById(R.id.xpushbtnRegister).performClick();
        // Polls up to 250 times 20 ms, about 5 seconds, idling the main looper on each pass so
        // work posted back from the send runs. The loop stops once the activity is finishing.
        for (int i = 0; i < 250 && !screen.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(screen.isFinishing());
        Map<String, String> sent = server.tokenRegistrations().get(0);
        assertEquals("Ann Lee", sent.get("UserName"));
        assertEquals("ann@mail.com", sent.get("email"));
        assertEquals("Pune", sent.get("city"));
        // The GCMRegistrar stub builds ids as "APA91-", the first sender id, a dash and a UUID
        // with its dashes removed.
        assertTrue(sent.get("tokenCode").startsWith("APA91-"));
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(screen);
        assertEquals("Ann Lee", prefs.getString("str_name", ""));
        assertEquals("ann@mail.com", prefs.getString("str_email_id", ""));
        assertEquals("Pune", prefs.getString("str_city", ""));
        assertTrue(passed());
    }

    @Test
    public void sendThatFailsIsNotShownAsSaved() throws Exception {
        server.stop(); // the registry cannot be reached
        fill("Ann Lee", "ann@mail.com", "Pune", true);
        // Clears toasts from earlier steps so the null check below sees only this click.
        ShadowToast.reset();
        screen.findViewById(R.id.xpushbtnRegister).performClick();
        for (int i = 0; i < 250 && !screen.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(screen.isFinishing());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(screen).getString("str_email_id", ""));
    }

    @Test
    public void refusalsComeInOrderAndSendNothing() {
        // An empty email is refused first, even with the box unticked. A bad email with the box
        // unticked then gets the checkbox message, so the checkbox is checked before the email
        // format.
        fill("Ann", "", "Pune", false);
        assertEquals("Please Enter Email-id", registerToast());
        fill("Ann", "not-an-email", "Pune", false);
        assertEquals("Please select the checkbox", registerToast());
        fill("Ann", "not-an-email", "Pune", true);
        assertEquals("Please Enter a valid Email-id", registerToast());
        assertFalse(screen.isFinishing());
        assertFalse(passed());
        assertTrue(server.requests().isEmpty());
    }

    @Test
    public void offlineRegisterAndSkipLeaveTheScreen() {
        // Marks the mobile network as disconnected so register takes the offline path asserted
        // below.
        ConnectivityManager cm = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        fill("Ann", "ann@mail.com", "Pune", true);
        assertEquals("Please check your Internet Connection", registerToast());
        assertTrue(screen.isFinishing());
        assertTrue(passed());

        UserRegistration skipped = Robolectric.buildActivity(UserRegistration.class).setup().get();
        // Both activities share the app's default preferences, so clearing them drops the flag the
        // first part set, and the later check shows that skip sets it again.
        PreferenceManager.getDefaultSharedPreferences(skipped).edit().clear().commit();
        skipped.findViewById(R.id.xpushbtnSkip).performClick();
        assertTrue(skipped.isFinishing());
        assertTrue(passed());
        assertTrue(server.requests().isEmpty());
    }
}
