/*
 * Offers three choices, poor, medium and good: the first two open the Feedback screen with the app
 * name and title as extras, and good opens the app's store listing. onCreate reads the extras,
 * then replaces them with the app label and the running package name, and setUpViews wires the
 * three layouts to onClick.
 */
package com.brabelor.rateus;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brabelor.fiftytopnurseryrhymes.R;

/**
 * This class used to show Rating,Feedback Mail and Priority View 
 */
public class RateDialog extends Activity implements View.OnClickListener {

	TextView txvwTitle, txtvwPoor, txtvwMedium, txtvwGood, txvwRateus;
	LinearLayout linlayPoor, linlayMedium, linlayGood;
	AnimationDrawable frameAnimation;

	String strAppName, strPackageName,strTitle;

	/** Initiate Components */
	private void setUpViews() {
		txvwTitle = (TextView) findViewById(R.id.xtxvwTitle);
		txtvwPoor = (TextView) findViewById(R.id.xtxtvwPoor);
		txtvwMedium = (TextView) findViewById(R.id.xtxtvwMedium);
		txtvwGood = (TextView) findViewById(R.id.xtxtvwGood);
		txvwRateus = (TextView) findViewById(R.id.xtxvwRateus);

		linlayPoor = (LinearLayout) findViewById(R.id.xlinlayPoor);
		linlayMedium = (LinearLayout) findViewById(R.id.xlinlayMedium);
		linlayGood = (LinearLayout) findViewById(R.id.xlinlayGood);

		linlayPoor.setOnClickListener(this);
		linlayMedium.setOnClickListener(this);
		linlayGood.setOnClickListener(this);
	}

	/** Click event of Layout Poor , Medium and Good */
	@Override
	public void onClick(View v) {

		// Stays null for the good choice, so the feedback launch at the end is skipped there.
		Intent intent_Feedback = null;

		if (v == linlayPoor) {
			intent_Feedback = new Intent(this, Feedback.class);

		} else if (v == linlayMedium) {
			intent_Feedback = new Intent(this, Feedback.class);
		} else if (v == linlayGood) {
			// do Rate
			try {
				// Tries the web listing first and returns on success; if no app can handle it, the
				// catch falls through to the market: URI below.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse("https://play.google.com/store/apps/details?id="
								+ strPackageName)));
				return;
			} catch (ActivityNotFoundException activitynotfoundexception) {

			}
			startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("market://details?id="
							+ strPackageName)));

		}

		// Open FeedBack Insert layout for Feed back insert
		if (intent_Feedback != null) {
			// These keys match the ones Feedback.onCreate reads, though Feedback then replaces
			// both values with its own label.
			intent_Feedback.putExtra("Appname", strAppName);
			intent_Feedback.putExtra("FeedbackString",strTitle);
			startActivity(intent_Feedback);
		}
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rate_us_dialog);

		Bundle bundle = getIntent().getExtras();

		if (bundle != null) {
			strPackageName = bundle.getString("packagename");
			strAppName = bundle.getString("Appname");
			strTitle = bundle.getString("FeedbackString");
		}

		
		// Overwrites the extras with the label and package name of the running app, so the store
		// link always points to this app.
		strAppName = getString(getApplicationInfo().labelRes);
		strPackageName = getApplicationContext().getPackageName();
		strTitle = getString(getApplicationInfo().labelRes);
		
		
		setUpViews();
	}
}
