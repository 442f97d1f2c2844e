/*
 * Collects three star ratings, a priority and free-text comments, then hands them to an email app
 * as one plain-text send intent. onCreate loads the layout, sets the app label as name and title,
 * enables the toolbar back arrow, then calls setUpViews to find the widgets and attach listeners.
 * The rating listeners and the priority handler write into string fields, and the submit handler
 * reads those fields when it builds the message. The fields start at "0" stars and "Low" priority,
 * so controls the user never touches still give a complete message.
 */
package com.brabelor.rateus;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.brabelor.fiftytopnurseryrhymes.R;

/**
 * This class used to show Rating of App,Feedback Mail and Priority
 */
public class Feedback extends AppCompatActivity implements View.OnClickListener{

	RatingBar ratingBarDesign, ratingBarContent, ratingBarTechnical;
	TextView txtvwSubtitleDesign, txtvwSubtitleContent,
			txtvwSubtitleTechnical;
	TextView txtvwDesign, txtvwContent, txtvwTechnical;
	TextView txtvwTitle;
	EditText edtxtComments;
	Button btnSubmit;
	/**
	 * Each rating is kept as text, e.g. a 3.5-star choice is stored as "3.5"; a value stays "0"
	 * until its bar changes.
	 */
	String strRatedValueDesign = "0", strRatedValueContent = "0",
			strRatedValueTechnical = "0", strPrioirty = "Low";
	RadioButton radiobtnHigh, radiobtnMedium, radiobtnLow;
	public static Typeface typeface;
	/**
	 * strAppName goes into the email subject and strTitle into the title view; onCreate sets both
	 * before setUpViews reads strTitle.
	 */
	String strEmailId = "feedback@company.example",strAppName = "",strTitle = "";
	
	/**
	 * Set Ratings which are given by User
	 */
	private void getRatingValues() {
		// Rating Design
		ratingBarDesign.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar ratingBar, float ratedValue,
					boolean fromTouch) {
				// Reads the bar's rating rather than ratedValue; String.valueOf on a float gives
				// "4.0" for four stars, which is the form the message shows.
				strRatedValueDesign = String.valueOf(ratingBar.getRating());
			}
		});

		// Rating Content
		ratingBarContent
				.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

					@Override
					public void onRatingChanged(RatingBar ratingBar,
							float ratedValue, boolean fromTouch) {

						strRatedValueContent = String.valueOf(ratingBar.getRating());
					}
				});

		// Rating Technical
		ratingBarTechnical
				.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

					@Override
					public void onRatingChanged(RatingBar ratingBar,
							float ratedValue, boolean fromTouch) {

						strRatedValueTechnical = String.valueOf(ratingBar.getRating());
					}
				});

	}

	/**
	 * Initiate Compnents 
	 */
	private void setUpViews() {
		ratingBarDesign = (RatingBar) findViewById(R.id.xratingBarDesign);
		ratingBarContent = (RatingBar) findViewById(R.id.xratingBarContent);
		ratingBarTechnical = (RatingBar) findViewById(R.id.xratingBarTechnical);

		txtvwSubtitleDesign = (TextView) findViewById(R.id.xtxtvwSubtitleDesign);
		txtvwSubtitleContent = (TextView) findViewById(R.id.xtxtvwSubtitleContent);
		txtvwSubtitleTechnical = (TextView) findViewById(R.id.xtxtvwSubtitleTechnical);

		txtvwDesign = (TextView) findViewById(R.id.xtxtvwDesign);
		txtvwContent = (TextView) findViewById(R.id.xtxtvwContent);
		txtvwTechnical = (TextView) findViewById(R.id.xtxtvwTechnical);

		txtvwTitle = (TextView) findViewById(R.id.xtxtvwTitle);
		// strTitle must already be set, which is why onCreate assigns it before calling
		// setUpViews.
		txtvwTitle.setText(strTitle);

		edtxtComments = (EditText) findViewById(R.id.xedtxtComments);

		btnSubmit = (Button) findViewById(R.id.xbtnSubmit);
		
		// Must come after the three rating bars are looked up, because it attaches a listener to
		// each of them.
		getRatingValues();

		radiobtnHigh = (RadioButton) findViewById(R.id.xradiobtnHigh);
		radiobtnMedium = (RadioButton) findViewById(R.id.xradiobtnMedium);
		radiobtnLow = (RadioButton) findViewById(R.id.xradiobtnLow);

		// The activity itself handles these clicks and passes them on to onRadioButtonClicked.
		radiobtnHigh.setOnClickListener(this);
		radiobtnMedium.setOnClickListener(this);
		radiobtnLow.setOnClickListener(this);

		btnSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Built at click time, so it holds the current fields and comment text; e.g.
				// Design 4.0, Content untouched and Medium priority give "Design : 4.0 Stars",
				// "Content : 0 Stars" and "Priority : Medium".
				String strValue = "Share your experience \n 1. Design : "
						+ strRatedValueDesign + " Stars \n 2. Content : "
						+ strRatedValueContent + " Stars \n 3. Technical : "
						+ strRatedValueTechnical + " Stars\n \nPriority : "
						+ strPrioirty + "\n \nComments : "
						+ edtxtComments.getText().toString();
				
				try {
					// ACTION_SEND with type text/plain lets the user pick any app that takes
					// shared text; EXTRA_EMAIL expects an array of recipients.
					Intent i = new Intent(Intent.ACTION_SEND);
		            i.putExtra(Intent.EXTRA_EMAIL, new String[]{strEmailId});
		            i.putExtra(Intent.EXTRA_SUBJECT, "Android : "+strAppName+" Feedback");
		            i.setType("text/plain");
		            i.putExtra(Intent.EXTRA_TEXT, strValue); 
		            // startActivity throws when no app can take the intent; the catch only logs
		            // it, and the screen stays open with its input kept.
		            startActivity(i);
	            } catch (Exception e) {
	                 
	                e.printStackTrace();
	                 
	            }
			}
		});
	}

	/**
	 * Click event of Radio button(Priority)
	 */
	@Override
	public void onClick(View v) {
		// Only the three radio buttons register this activity as a listener, so each view that
		// reaches here is a RadioButton, which the cast in onRadioButtonClicked needs.
		onRadioButtonClicked(v);
	}
	
	/** Called when the activity is first created.
	 * Assign Compnents and bundle values
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		
		// getExtras returns null when the launching intent carried no extras, hence the check
		// below.
		Bundle bundle = getIntent().getExtras();

		if ( bundle != null ){
			strAppName = bundle.getString("Appname");
			strTitle = bundle.getString("FeedbackString");
		}
		
		// Replaces whatever the extras gave with the application label, so the label is what the
		// title and the email subject show.
		strAppName = getString(getApplicationInfo().labelRes);
		strTitle = getString(getApplicationInfo().labelRes);
		
		// Must follow setContentView, since it looks up the toolbar in the loaded layout.
		setupActionBar();

		setUpViews();
	}
	
	/** {@inheritDoc} 
	 * Closes the screen when the action bar home (back) button is pressed
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		switch (id) {
		// The back arrow enabled in setupActionBar sends this id; returning true marks the item as
		// handled.
		case android.R.id.home:
			finish();
			break;

		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	/**
	 * This method used to set Priority
	 * 
	 * @param view
	 *            : Radiobutton view
	 */
	public void onRadioButtonClicked(View view) {
		// Is the button now checked?
		boolean checked = ((RadioButton) view).isChecked();

		// Check which radio button was clicked
		
		if (view.getId() == R.id.xradiobtnHigh) {

			// Unchecks the other two buttons by hand so only one priority shows as checked, then
			// records the choice; a click that leaves the button unchecked returns with
			// strPrioirty unchanged.
			if (checked){
				radiobtnLow.setChecked(false);
				radiobtnMedium.setChecked(false);
				strPrioirty = "High";
			}
			
			else
				return;
		} else if (view.getId() == R.id.xradiobtnMedium) {

			// Same steps as for High: clear the other two and record "Medium".
			if (checked){
				radiobtnLow.setChecked(false);
				radiobtnHigh.setChecked(false);
				strPrioirty = "Medium";
			}
			else
				return;
			
			
		} else if (view.getId() == R.id.xradiobtnLow) {

			if (checked){
				radiobtnHigh.setChecked(false);
				radiobtnMedium.setChecked(false);
				strPrioirty = "Low";
			}
			
			else
				return;
		}

	}
	
	/* This method is used to set Back Button
	 */
	void setupActionBar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.xtoolbar);
		setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		// getSupportActionBar can return null, so the back arrow is enabled only when a bar
		// exists.
		if (actionBar != null) {
			// back home
			actionBar.setDisplayHomeAsUpEnabled(true);

		}
	}

}
