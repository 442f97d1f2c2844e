/*
 * Drives the about screen under Robolectric. The share button must open a chooser that wraps a
 * send intent with the expected text. Clicking the logo and confirming must open a web page, or
 * show the network error message when no network is active. The feedback link must start
 * RateDialog. answerRedirect clicks the logo, confirms the dialog's positive button and returns
 * the newest dialog, so a following error dialog can be checked.
 */
package com.brabelor.fiftytopnurseryrhymes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.brabelor.helper.Constant;
import com.brabelor.rateus.RateDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AboutusActTest {

    private AlertDialog answerRedirect(AboutusAct act) {
        act.findViewById(R.id.winjitlogo).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void sharesRedirectsAndOpensRating() {
        AboutusAct act = Robolectric.buildActivity(AboutusAct.class).setup().get();

        act.findViewById(R.id.shareimg).performClick();
        Intent chooser = shadowOf(act).getNextStartedActivity();
        // The chooser carries the actual share intent as its EXTRA_INTENT extra.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Check out amazing '" + act.getString(R.string.app_name) + "' app by "
                + act.getString(R.string.client_name) + " on Google Play Store \n"
                + act.getString(R.string.sharing_google_play_link) + " ",
                share.getStringExtra(Intent.EXTRA_TEXT));

        answerRedirect(act);
        assertEquals("http://www.appmaker.example", shadowOf(act).getNextStartedActivity().getDataString());

        ConnectivityManager cm = (ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the screen sees no connection for the next redirect.
        shadowOf(cm).setActiveNetworkInfo(null);
        AlertDialog error = answerRedirect(act);
        assertEquals(Constant.NetworkErrorMessage, shadowOf(error).getMessage().toString());
        // Offline, confirming the redirect launches nothing.
        assertEquals(null, shadowOf(act).getNextStartedActivity());

        act.findViewById(R.id.tv_feedback).performClick();
        assertEquals(RateDialog.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
    }
}
