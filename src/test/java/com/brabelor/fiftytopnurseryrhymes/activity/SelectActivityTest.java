/*
 * Checks the selection screen under Robolectric: each of its two image buttons starts a different
 * activity, and the back key brings up an exit dialog whose negative button closes the dialog
 * while the activity keeps running.
 */
package com.brabelor.fiftytopnurseryrhymes.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.brabelor.fiftytopnurseryrhymes.HomeAct;
import com.brabelor.fiftytopnurseryrhymes.R;
import com.brabelor.mathoperations.activities.WelcomeScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SelectActivityTest {

    @Test
    public void buttonsOpenTheirScreensAndNoContinueKeepsTheApp() {
        SelectActivity select = Robolectric.buildActivity(SelectActivity.class).setup().get();
        select.findViewById(R.id.select_iv_learn_listen).performClick();
        // getNextStartedActivity removes the intent it returns, so each assertion reads the
        // activity started by the click just before it.
        assertEquals(HomeAct.class.getName(), shadowOf(select).getNextStartedActivity().getComponent().getClassName());
        select.findViewById(R.id.select_iv_learn_play).performClick();
        assertEquals(WelcomeScreen.class.getName(), shadowOf(select).getNextStartedActivity().getComponent().getClassName());

        // Back does not finish the screen here; it shows an AlertDialog, which the test fetches as
        // the latest dialog shown.
        select.onBackPressed();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The button click queues the dialog's dismissal on the main looper, so the looper is
        // idled before the dialog's state is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(exit.isShowing());
        assertFalse(select.isFinishing());
    }
}
