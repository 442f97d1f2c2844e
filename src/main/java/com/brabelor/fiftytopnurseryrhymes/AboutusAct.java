/*
 * Shows an about screen: onCreate inflates the layout, stores the activity in context, then
 * setupViews wires three tap targets. The feedback text opens the RateDialog activity, the logo
 * opens a confirmation dialog that launches a browser when a connection exists, and the share
 * image opens a plain-text share chooser. The about text is rendered from an HTML string resource
 * with clickable links. The registration flag is re-read from default shared preferences during
 * setup and on every resume, while onStart and onStop pair the analytics start and stop calls and
 * log the screen view.
 */
package com.brabelor.fiftytopnurseryrhymes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.brabelor.mathoperations.analytics.AnalyticsHelper;
import com.brabelor.helper.Constant;
import com.brabelor.helper.Utility;
import com.brabelor.rateus.RateDialog;

public class AboutusAct extends Activity {

    ImageView brabelor_logo, share_us;
    AlertDialog.Builder RedirectConfirmationDialog;
    Context context;
    /**
     * Starts false and stays false until setUserRegImage reads a stored true under
     * "UserRegistration".
     */
    private boolean buserInfo = false;

    TextView tvShareFeedback;
    Utility utility;
    TextView txtvwAboutUs;

    /**
     * Method for creating share screen in social networking sites
     */
    private void createShareIntent() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent
                .putExtra(
                        Intent.EXTRA_SUBJECT,
                        getResources().getString(
                                R.string.app_name));
        // Builds, for example, "Check out amazing '<app name>' app by <client name> on Google Play
        // Store", a newline, then the Play link followed by one trailing space.
        shareIntent
                .putExtra(
                        Intent.EXTRA_TEXT,
                        "Check out amazing '"
                                + getResources().getString(
                                R.string.app_name)
                                + "' app by "
                                + getResources().getString(
                                R.string.client_name)
                                + " on Google Play Store \n"
                                + getString(R.string.sharing_google_play_link)
                                + " ");
        shareIntent
                .putExtra(
                        Intent.EXTRA_TITLE,
                        getResources().getString(
                                R.string.app_name));
        shareIntent.setType("text/plain");

        // createChooser makes the picker appear on every share instead of reusing a default app.
        startActivity(Intent.createChooser(shareIntent, "Share via..."));
    }

    /*
     * Reads whether the user has registered or skipped registration.
     */
    private void setUserRegImage() {
        SharedPreferences settings = PreferenceManager
                .getDefaultSharedPreferences(this);
        // getBoolean throws ClassCastException if the key holds a non-boolean; it is caught, so
        // buserInfo keeps its previous value.
        try {
            buserInfo = settings.getBoolean("UserRegistration", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupViews() {

        tvShareFeedback = (TextView) findViewById(R.id.tv_feedback);
        tvShareFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent rateUsIntent = new Intent(AboutusAct.this,
                        RateDialog.class);
                startActivity(rateUsIntent);

            }
        });

        txtvwAboutUs = (TextView) findViewById(R.id.xtxtvabout_us);
        // Relies on context having been set in onCreate before setupViews runs; otherwise this
        // dereferences null.
        txtvwAboutUs.setText(Html.fromHtml(context
                .getString(R.string.about_us_content)));
        // Without LinkMovementMethod the links produced by Html.fromHtml would render but not
        // respond to taps.
        txtvwAboutUs.setMovementMethod(LinkMovementMethod.getInstance());
        // The dialog's Yes handler uses this Utility, so it must exist before the logo can be
        // tapped.
        utility = new Utility(this);
        brabelor_logo = (ImageView) findViewById(R.id.winjitlogo);
        brabelor_logo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // A fresh builder is created on every tap, so the field is never null when show is
                // called here.
                createRedirectConfirmationDialog();
                RedirectConfirmationDialog.show();

            }
        });
        share_us = (ImageView) findViewById(R.id.shareimg);
        share_us.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                createShareIntent();
            }
        });
        setUserRegImage();
    }

    protected void createRedirectConfirmationDialog() {
        RedirectConfirmationDialog = new AlertDialog.Builder(this);
        RedirectConfirmationDialog.setTitle(Constant.ApplicationName);
        RedirectConfirmationDialog
                .setMessage("Redirecting to appmaker.example\nDo you want to continue?");
        RedirectConfirmationDialog.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // When there is no connection, the shared Constant flag is raised and
                            // an error dialog is shown through utility instead of opening the
                            // browser.
                            if (utility.isInternetConnected()) {
                                Uri uri = Uri.parse("http://www.appmaker.example");
                                Intent intent = new Intent(Intent.ACTION_VIEW,
                                        uri);
                                startActivity(intent);
                            } else {
                                Constant.isActivityisRunning = true;
                                utility.showDialog(Constant.ApplicationName,
                                        Constant.NetworkErrorMessage);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });

        RedirectConfirmationDialog.setNegativeButton("No",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xaboutus_act);
        context = this;
        setupViews();

    }

    @Override
    protected void onResume() {
        // Re-reads the flag so a registration change made on another screen while this one was
        // paused is picked up.
        setUserRegImage();
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Must stay paired with activityStop in onStop so the tracker sees a balanced start and
        // stop for this activity.
        EasyTracker.getInstance(this).activityStart(this);
        AnalyticsHelper.getInstance(this).TrackEvent("About Us Screen", "Screen Viewed",
                "Screen Opened", null);
        AnalyticsHelper.getInstance(this).TrackScreen("About Us");
    }

    @Override
    protected void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }
}
