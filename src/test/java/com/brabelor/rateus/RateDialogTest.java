/*
 * Checks the rating screen's three choices: Good opens the app's store page, while Medium and Poor
 * open the feedback form. The form is then filled in and submitted, and the ACTION_SEND intent is
 * read to check its recipient and a body built from the ratings, priority and comments. Last, with
 * activity resolution checked and only the market: link resolvable, Good must start that link
 * instead of the web address.
 */
package com.brabelor.rateus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RatingBar;

import com.brabelor.fiftytopnurseryrhymes.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RateDialogTest {

    @Test
    public void goodRatesInStoreOthersMailFeedback() {
        RateDialog rate = Robolectric.buildActivity(RateDialog.class).setup().get();

        rate.findViewById(R.id.xlinlayGood).performClick();
        // The web store address is built from the app's package name.
        assertEquals("https://play.google.com/store/apps/details?id=" + rate.getPackageName(),
                shadowOf(rate).getNextStartedActivity().getDataString());
        rate.findViewById(R.id.xlinlayMedium).performClick();
        assertEquals(Feedback.class.getName(), shadowOf(rate).getNextStartedActivity().getComponent().getClassName());
        rate.findViewById(R.id.xlinlayPoor).performClick();
        Intent toFeedback = shadowOf(rate).getNextStartedActivity();
        assertEquals(Feedback.class.getName(), toFeedback.getComponent().getClassName());

        // The form is built from the intent Poor started, so any extras it carries reach Feedback.
        Feedback feedback = Robolectric.buildActivity(Feedback.class, toFeedback).setup().get();
        ((RatingBar) feedback.findViewById(R.id.xratingBarDesign)).setRating(4f);
        ((RatingBar) feedback.findViewById(R.id.xratingBarContent)).setRating(3.5f);
        feedback.findViewById(R.id.xradiobtnHigh).performClick();
        feedback.findViewById(R.id.xradiobtnMedium).performClick();
        ((EditText) feedback.findViewById(R.id.xedtxtComments)).setText("More songs please");
        feedback.findViewById(R.id.xbtnSubmit).performClick();

        // Picking Medium after High leaves only Medium ticked.
        assertFalse(((RadioButton) feedback.findViewById(R.id.xradiobtnHigh)).isChecked());
        Intent mail = shadowOf(feedback).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("feedback@company.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The technical bar, never set, appears as 0 Stars, while the bars that were set print as
        // floats such as 4.0 and 3.5.
        assertTrue(body, body.contains("1. Design : 4.0 Stars \n 2. Content : 3.5 Stars \n 3. Technical : 0 Stars"));
        assertTrue(body, body.contains("Priority : Medium\n \nComments : More songs please"));

        // With no browser, Good falls back to the store app's own link.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + rate.getPackageName()));
        shadowOf(rate.getPackageManager()).addResolveInfoForIntent(market, new ResolveInfo());
        rate.findViewById(R.id.xlinlayGood).performClick();
        assertEquals(market.getDataString(), shadowOf(rate).getNextStartedActivity().getDataString());
    }
}
