/*
 * Shows a splash screen that loads the app's content lists into the DataContainer singleton, then
 * opens ChooseActivity and closes itself. Control runs onCreate → setupViews → ParseVersion →
 * parseMainJsonData → ParseKidsContent → LaunchHomeScreen. ParseVersion compares a remote version
 * number with the one stored in shared preferences and downloads new content when it is higher.
 * ParseKidsContent then fills mKidsContainer in the background and copies it to DataContainer on
 * the main thread. Both tasks share mProgressDialog and the parseJson instance, which ParseVersion
 * creates, so ParseVersion must run first.
 */
package com.brabelor.mathoperations.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.brabelor.mathoperations.R;
import com.brabelor.mathoperations.entities.DataContainer;
import com.brabelor.mathoperations.parser.KidsContainer;
import com.brabelor.mathoperations.parser.ParseJson;
import com.brabelor.mathoperations.utilities.Constants;
import com.brabelor.mathoperations.utilities.Utils;

public class WelcomeScreen extends AppCompatActivity {

	private Utils mUtils;
	private Context mContext;
	public static MediaPlayer mediaPlayer;
	/**
	 * Written by ParseKidsContent.doInBackground on a worker thread and read in its onPostExecute
	 * on the main thread.
	 */
	private KidsContainer mKidsContainer;

	/**
	 * Shared by both tasks: each onPreExecute replaces it with a new dialog, and each
	 * onPostExecute dismisses the current one.
	 */
	private ProgressDialog mProgressDialog;

	private String strJsonUrl = "";
	private String strVersionUrl = "";
	private String strJsonNameInAsset = "";
	private String strPackageName;
	/**
	 * Null until ParseVersion.onPreExecute creates it; ParseKidsContent dereferences it, so it
	 * must only start after ParseVersion.
	 */
	private ParseJson parseJson;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome_screen);

		mContext = this;

		setupViews();
	}

	/**
	 * Opens ChooseActivity with flags that bring an existing instance forward rather than stacking
	 * another, and finishes this screen so Back does not return to it.
	 */
	private void LaunchHomeScreen() {

		Intent intent = new Intent(this, ChooseActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
		finish();

	}

	/**
	 * With a new version the user chooses between the freshly downloaded content (online path) and
	 * the offline parse. Without one, it goes straight to the offline parse. Every path ends in
	 * one ParseKidsContent run, which then launches the home screen.
	 */
	private void parseMainJsonData(boolean bNewVersion) {
		try {
			if (bNewVersion) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				// Not cancelable, so Back cannot close the dialog without a choice being made and
				// leave the splash screen stuck.
				builder.setCancelable(false);
				builder.setTitle("New Kids Content");
				builder.setMessage("New Kids Content Available!! Would you like to view the New Content?");
				builder.setPositiveButton("Yes. View", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						dialog.cancel();
						try {
							new ParseKidsContent(true).execute();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				builder.setNegativeButton("No. Continue", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						new ParseKidsContent(false).execute();
					}
				});
				builder.show();
			} else {
				new ParseKidsContent(false).execute();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setupViews() {

		Intent intent = getIntent();
		if (intent.hasExtra(Constants.PACKAGE_NAME)) {
			strPackageName = intent.getExtras().getString(Constants.PACKAGE_NAME);
		}
		strPackageName = getPackageName();

		mUtils = new Utils(mContext);

		// Read before any task starts because the background code reads these fields.
		strJsonUrl = getString(R.string.json_url);
		strJsonNameInAsset = getString(R.string.json_name_in_asset);
		strVersionUrl = getString(R.string.version_url);

		startParsingContent();

	}

	private void startParsingContent() {
		// First step of loading; its result decides whether the user is offered new content.
		new ParseVersion().execute();
	}

	/**
	 * Loads the content lists. True reads through parseKidsContentOnline, and through
	 * Parse_OffLineJSON (the copy just downloaded) when that gives nothing; false reads
	 * Parse_OffLineJSON.
	 */
	public class ParseKidsContent extends AsyncTask<String, Void, Void> {
		/**
		 * True selects parseKidsContentOnline, with an offline fallback.
		 */
		boolean bNewVersion = false;

		public ParseKidsContent(boolean bNewVersion) {
			this.bNewVersion = bNewVersion;
		}

		@Override
		protected Void doInBackground(String... params) {
			if (bNewVersion) {
				try {
					mKidsContainer = parseJson.parseKidsContentOnline(strJsonUrl, strJsonNameInAsset);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Reached when the online parse threw or returned null.
				if (mKidsContainer == null)
					mKidsContainer = parseJson.Parse_OffLineJSON();
			} else {
				mKidsContainer = parseJson.Parse_OffLineJSON();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Dismisses only while the dialog is showing and the activity is not finishing,
			// because its window may already be going away.
			if ((mProgressDialog != null) && mProgressDialog.isShowing() && (!WelcomeScreen.this.isFinishing())) {
				mProgressDialog.dismiss();
			}
			// When parsing gave nothing, DataContainer keeps whatever lists it held before, and
			// the home screen still opens.
			if (mKidsContainer != null) {
				DataContainer.getInstance().setAlAlphabets(mKidsContainer.getAlAlphabets());
				DataContainer.getInstance().setAlColors(mKidsContainer.getAlColors());
				DataContainer.getInstance().setAlNumerics(mKidsContainer.getAlNumbers());
				DataContainer.getInstance().setAlMaths(mKidsContainer.getAlMaths());
			}

			LaunchHomeScreen();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// show() already displays the dialog. Cancelable lets Back hide it, but the task keeps
			// running and still launches the home screen.
			mProgressDialog = ProgressDialog.show(WelcomeScreen.this, "", "Please wait...",
					true);
			mProgressDialog.setCancelable(true);
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.show();
		}
	}

	public class ParseVersion extends AsyncTask<String, Void, Void> {
		/**
		 * Set to true only when the remote version is higher and the download reports success.
		 */
		boolean bNewVersion = false;
		KidsContainer kidsContainer;

		@Override
		protected Void doInBackground(String... params) {
			try {
				// When offline, no check is made and bNewVersion stays false, so the offline
				// content is used.
				if (mUtils.isOnline()) {
					kidsContainer = parseJson.parseVersion(strVersionUrl);
					SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
					// Defaults to 1 when nothing is stored. For example, a remote 1.5 is above 1
					// and triggers a download, while a remote 1.0 does not.
					float currentVersion = sp.getFloat("VERSION", 1);
					// Uses the first entry of the version list. A null container or an empty list
					// throws, and the catch below leaves bNewVersion false.
					float jsonVersion = kidsContainer.getAlVersion().get(0).version;
					if (jsonVersion > currentVersion) {
						bNewVersion = parseJson.downloadMainJSONFile();
						// The new version is saved only after a successful download, so a failed
						// download is tried again on the next launch.
						if (bNewVersion) {
							SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
							edit.putFloat("VERSION", jsonVersion);
							edit.commit();
							bNewVersion = true;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if ((mProgressDialog != null) && mProgressDialog.isShowing() && (!WelcomeScreen.this.isFinishing())) {
				mProgressDialog.dismiss();
			}
			try {
				// Runs on the main thread, which the AlertDialog in parseMainJsonData needs.
				parseMainJsonData(bNewVersion);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog = ProgressDialog.show(WelcomeScreen.this, "", "Please wait...", true);
			mProgressDialog.setCancelable(true);
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.show();
			// Built on the main thread before doInBackground runs, so it is ready for this task
			// and for ParseKidsContent.
			parseJson = new ParseJson(mContext, strPackageName);
		}
	}
}
