/*
 * Entry menu with two image buttons: one opens WelcomeScreen and the other HomeAct, and if that
 * activity is already in the task, the activities above it are cleared. Pressing back asks for
 * confirmation. Confirming sends an analytics event, finishes and kills the whole process. onStart
 * reports a screen-view event through EasyTracker.
 */
package com.brabelor.fiftytopnurseryrhymes.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.brabelor.fiftytopnurseryrhymes.HomeAct;
import com.brabelor.fiftytopnurseryrhymes.R;
import com.brabelor.fiftytopnurseryrhymes.utilities.Utilities;
import com.brabelor.mathoperations.activities.WelcomeScreen;

public class SelectActivity extends AppCompatActivity {

	AlertDialog.Builder ExitConfirmationDialog;
	ImageView ivPlayLearn,ivListenLearn;
	public static boolean bShowAds = true;
	Utilities mUtilities;
	public static boolean bStartAds;

	public SelectActivity() {
	}
	private void exitDialog() {

		String mMsg = getResources().getString(R.string.app_name);
		// A fresh builder is created on each call, so repeated back presses do not reuse an
		// earlier dialog.
		ExitConfirmationDialog = new AlertDialog.Builder(this);
		ExitConfirmationDialog.setTitle(mMsg);
		ExitConfirmationDialog
				.setMessage("Are you sure you want to exit?");
		ExitConfirmationDialog.setPositiveButton("Yes. Exit",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						TrackEvent("Home Screen", "On Click",
								"Exit From App", null);
						finish();
						// Killing the process ends every activity and all static state in the app,
						// not just this screen.
						android.os.Process.killProcess(android.os.Process
								.myPid());
					}
				});

		ExitConfirmationDialog.setNegativeButton("No. Continue",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						TrackEvent("Gride View ", "On Click",
								"dialog dismiss", null);
					}
				});

	}

	private void setupViews()
	{
		ivListenLearn = (ImageView) findViewById(R.id.select_iv_learn_listen);
		ivPlayLearn = (ImageView) findViewById(R.id.select_iv_learn_play);

		ivPlayLearn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent i = new Intent(SelectActivity.this, WelcomeScreen.class);
				// CLEAR_TOP removes the activities above an existing WelcomeScreen instance so it
				// returns to the top of the task.
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(i);
			}
		});

		ivListenLearn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent i = new Intent(SelectActivity.this, HomeAct.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(i);
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select);


		setupViews();

		mUtilities = new Utilities(this);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public void onBackPressed() {
		// exitDialog must run first because it assigns ExitConfirmationDialog; show() on the next
		// line depends on it.
		exitDialog();
		ExitConfirmationDialog.show();
	}


	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onStart() {
		super.onStart();
		TrackEvent("Home Screen", "Screen Viewed", "Screen Opened", null);
		TrackScreen("Home Screen Gride view");
	};

	public void TrackScreen(String screenName)
	{
	}

	/**
	 * Sends a single event through EasyTracker; callers pass null for value when no number
	 * applies.
	 */
	public void TrackEvent(String category, String action, String label,
						   Long value)
	{
		// Get tracker.
		EasyTracker t = EasyTracker.getInstance(this);
		// Build and send an Event.
		t.send(MapBuilder.createEvent(category, action, label, value).build());
	}
}
