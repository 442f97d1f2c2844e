/*
 * Reacts to connectivity broadcasts by showing the status text and, on Wi-Fi or mobile data,
 * posting activities that were stored in activities.txt while offline. The user id and access
 * token come from the default SharedPreferences, and the file's contents are split on '#' into
 * separate activities. Posting is a chain of JsonParser callbacks: login, then profile creation if
 * the user is not found, then access-token registration, then one post per activity, after which
 * the file is emptied. The callbacks depend on the fields set in onReceive (user id, token,
 * activity array and parser), so they only work on an instance whose onReceive has already run.
 */
package com.brabelor.checknetwork;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.brabelor.helper.ParsingProcess;
import com.brabelor.parser.JsonParser;
import com.brabelor.template.ActivityInboxCls;
import com.brabelor.template.FBFriendListCls;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

public class NetworkChangeReceiver extends BroadcastReceiver implements
		ParsingProcess {

	Context context;
	/**
	 * Field initializers run in textual order, so this value is already set when strDomainUrl is
	 * built from it below.
	 */
	private final int iPlayBlazerAppID = 0;
	private final String PlayBlazerSecretKey = "YOUR_PLAYBLAZER_SECRET_KEY";
	String strUserid = "", strAccessToken = "";
	/**
	 * readFile reads this many characters per call, so a longer file is read in several chunks.
	 */
	static final int READ_BLOCK_SIZE = 100;
	String[] arrActivity;

	 String strDomainUrl = "http://sandbox.api.playblazer.com/v1/app/"
	 + iPlayBlazerAppID + "/";
	JsonParser jsonParser;

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		// Cleared so that activities from an earlier broadcast to this instance are not posted
		// again.
		arrActivity = null;
		try {
			String status = NetworkUtil.getConnectivityStatusString(context);
			Toast.makeText(context, status, Toast.LENGTH_LONG).show();

			// Only these two exact status strings continue, compared ignoring case. Any other
			// status ends after the toast.
			if (status.equalsIgnoreCase("Wifi enabled")
					|| status.equalsIgnoreCase("Mobile data enabled")) {

				strUserid = getSharedPref("USER_ID", "");
				strAccessToken = getSharedPref("ACCESS_TOKEN", "");

				// Both values are required. If either one is missing, the saved activities stay in
				// the file for a later broadcast.
				if (!strUserid.equals("") && !strAccessToken.equals("")) {
					// Here perform the posting of activities saved while offline
					String strPost = readFile();
					if (!strPost.equals("")) {
						// For example "a#b#c" becomes three activities and "a#" becomes just "a",
						// because split drops trailing empty strings.
						if (strPost.contains("#")) {
							arrActivity = strPost.split("#");
						} else {
							arrActivity = new String[] { strPost };
						}
					}

					// An empty or unreadable file leaves arrActivity null, so the server chain
					// never starts.
					if (arrActivity != null && arrActivity.length > 0) {
						jsonParser = new JsonParser(context,
								NetworkChangeReceiver.this);

						// Login with PlayBlazer server
						LoginWithPlayblzer();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Any failure is printed and gives "", which callers treat the same as a missing value.
	 */
	private String getSharedPref(String strKey, String strDefaultValue) {
		String strValue = "";
		try {
			SharedPreferences sp = PreferenceManager
					.getDefaultSharedPreferences(context);
			strValue = sp.getString(strKey, strDefaultValue);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strValue;
	}

	/**
	 * A missing activities.txt throws inside the try, so the method returns "" and there is
	 * nothing to post.
	 */
	private String readFile() {
		String strReadString = "";
		try {
			FileInputStream inputStream = context.openFileInput("activities.txt");
			InputStreamReader reader = new InputStreamReader(inputStream);
			char[] block = new char[READ_BLOCK_SIZE];

			int charsRead = 0;
			while ((charsRead = reader.read(block)) > 0) {
				strReadString += String.copyValueOf(block, 0, charsRead);

			}
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();

		}

		return strReadString;

	}

	public void LoginWithPlayblzer() {
		if (!strUserid.equalsIgnoreCase("")) {
			// The server's reply reaches onParsingLogin, which decides the next step.
			String strProfileUrl = strDomainUrl + "profile/fb/" + strUserid
					+ "/login?secret_key=" + PlayBlazerSecretKey;

			jsonParser.parseLoginResponse(strProfileUrl);
		}
	}

	@Override
	public void onParsingFriendListComplete(ArrayList<FBFriendListCls> arrFriendlist) {

	}

	@Override
	public void onParsingLogin(String strResult) {

		// "ok" moves on to token registration, and "User Profile not found" first creates the
		// profile. Any other result ends the chain, and the file is left untouched.
		if (strResult.equalsIgnoreCase("ok")) {
			// Auth Access token
			setAccessToken();
		}

		else if (strResult.equalsIgnoreCase("User Profile not found")) {// user
																		// doesn't
																		// exist

			// create new user profile
			String strProfileUrl = strDomainUrl + "profile/fb/" + strUserid
					+ "/new";
			jsonParser.parseCreateUserProfile(strProfileUrl,
					PlayBlazerSecretKey);
		}

	}

	@Override
	public void onParsingCreateUserProfile(String strResult) {
		// A newly created profile continues the same way as a successful login.
		if (strResult.equalsIgnoreCase("ok")) {
			// Auth Access token
			setAccessToken();
		}

	}

	public void setAccessToken() {

		// Skipped when the token is empty. onReceive only starts the chain when it is non-empty.
		if (!strAccessToken.equals("")) {
			String strFbTokenUrl = strDomainUrl + "social/graph/fb/"
					+ strUserid + "/token";
			jsonParser.parseFBTokenResponse(strFbTokenUrl, PlayBlazerSecretKey,
					strAccessToken);

		}

	}

	@Override
	public void onParsingSetAccessTokenComplete(String strResult) {
		try {
			if (strResult.equalsIgnoreCase("ok")) {

				int i = 0;

				// Each saved activity is posted in its file order to the same endpoint.
				while (i < arrActivity.length) {
					jsonParser.postActivity(strDomainUrl + "activity/fb/"
							+ strUserid + "/post", arrActivity[i],
							PlayBlazerSecretKey);
					i=i+1;
				}

				// truncate file
				FileOutputStream fos = context.openFileOutput("activities.txt",
						context.MODE_PRIVATE);
				OutputStreamWriter outputStreamWriter = new OutputStreamWriter(
						fos);
				outputStreamWriter.write("");
				outputStreamWriter.close();

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void onParsingActivityInboxListComplete(
			ArrayList<ActivityInboxCls> arrActivityInbox) {
		
		// Shown when the parser reports an activity inbox result, which this receiver treats as
		// the end of offline posting.
		Toast.makeText(context, "offline posting done "+"", Toast.LENGTH_SHORT).show();

	}

}
