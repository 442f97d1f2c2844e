/*
 * Walks the app from SplashAct to SelectActivity in rounds of at most 300. Each round moves the
 * main looper clock 50 ms and sleeps 10 ms so background threads can answer. It accepts a newly
 * shown privacy dialog, then builds the next started screen of this app, or hands a cancel back
 * when the screen belongs to another app. The run fails only if SelectActivity is never reached.
 */
package com.brabelor.fiftytopnurseryrhymes;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.widget.Button;

import com.brabelor.fiftytopnurseryrhymes.activity.SelectActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;

/**
 * The README's start command, left out of the test run: starts the app in its host, Robolectric,
 * from SplashAct and prints each screen it reaches until SelectActivity. Dialogs are accepted and
 * screens of other apps (sign-in) answer "cancelled", as a user would leave them.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // With standin.port set, an already running server on localhost at that port is used
        // instead of starting one.
        String port = System.getProperty("standin.port");
        StandInServer server = null;
        if (port == null) {
            server = StandInServer.start(0);
            server.useAsProxy();
        } else {
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", port);
        }
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        // an installed app is signed (SplashAct logs its key hash)
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[]{new Signature("0a1b")};
        Activity screen = Robolectric.buildActivity(SplashAct.class).setup().get();
        System.out.println("screen: " + screen.getClass().getName());
        Dialog shown = null;
        // 300 rounds of 50 ms allow at most 15 s of looper time.
        for (int i = 0; i < 300 && !(screen instanceof SelectActivity); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Comparing with the last handled dialog keeps a dialog from being handled twice, and
            // isShowing passes over dismissed ones.
            if (dialog != null && dialog != shown && dialog.isShowing()) {
                shown = dialog;
                Button accept = (Button) dialog.findViewById(R.id.privacy_btn_accept);
                // A dialog without the accept button is only printed and left open.
                System.out.println("dialog: " + (accept != null ? "privacy policy, Accept" : dialog.getClass().getName()));
                if (accept != null)
                    accept.performClick();
            }
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next == null)
                continue;
            // A start in this app's package becomes the new screen, built from its intent with the
            // class loaded by name; an intent without a component is treated as another app's.
            if (next.getComponent() != null && next.getComponent().getPackageName().equals(screen.getPackageName())) {
                screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                System.out.println("screen: " + screen.getClass().getName());
            } else {
                System.out.println("other app: " + next + ", cancelled");
                // The cancel goes back to the screen that made the request, as if the user had
                // left the other app.
                shadowOf(screen).receiveResult(next, Activity.RESULT_CANCELED, null);
            }
        }
        // Pending tasks run before the server is stopped; a server given through standin.port is
        // left running.
        shadowOf(Looper.getMainLooper()).idle();
        if (server != null)
            server.stop();
        assertTrue(screen instanceof SelectActivity);
    }
}
