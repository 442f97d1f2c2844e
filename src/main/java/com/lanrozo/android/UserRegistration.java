/*
 * Collects a name, city and email address, registers the device for push messages and sends the
 * data to a server before closing the screen. onCreate keeps the activity in the static context,
 * builds ServerUtilities, reads or requests a registration id through GCMRegistrar, and routes the
 * buttons and the details text to onClick. Register checks the email and the checkbox, copies the
 * fields into static strings and runs SaveInServer on a worker thread, which posts nextActivity
 * back to the UI thread once bcomplete is set. Skip starts the same send in the background but
 * leaves at once. Each path that leaves goes through start_NextActivity, which sets the
 * "UserRegistration" preference to true and finishes.
 */
package com.lanrozo.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;
import com.brabelor.helper.Utility;
import com.brabelor.mathoperations.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UserRegistration extends Activity implements View.OnClickListener{
	
	CheckBox chkEmail_AppUpdates;
	Button btnRegistration,btnSkip,post_message,btn_logout;
	EditText Message;
	/**
	 * These views and the context are static and are assigned in onCreate; setUserInfoFromFacebook
	 * and onClick need onCreate to have run first.
	 */
	static EditText EdtName,EdtCity,EdtCountry,EdtEmail,EdtSex,EdtAge;
	boolean bcomplete=false, isUserSent=false;
	public static byte MessageType;
	public static boolean buttonSkipClick;
	
	public static final String[] PERMISSIONS = {"publish_stream", "read_stream", "offline_access","email"};
	
	/**
	 * Holds an empty string until GCMRegistrar reports an id, and SaveInServer sends whatever
	 * value it holds at that moment.
	 */
	public static String regId = "";
    private static final String PreferenceTag = "Push Notification Testing";
    
	Activity activity;
	static Context context;
	private SharedPreferences mPrefs;
	
	
	Utility mUtilities;
	
	String strFirstName,strEmail,strLocation;
	TextView txtvwFacebookDetails;

	/**
	 * saveDataInPrefs writes these values, which stay single spaces until a Register click copies
	 * the fields.
	 */
	static String str_name=" ", str_email_id=" ",str_city=" ";
	
	Spinner spinner;

	static ProgressDialog progressDialog;

	ServerUtilities serverUtilities;
	public String TAG = "UserInformation";
	
	public boolean isconnected;
	
	public static String Type;
	public static int Network_Type;   //variable for connection check
	public static String CurrentTrackNameForSharing;
	
	/**
	 * Returns true when Wi-Fi is connected, or when Wi-Fi is not connected but mobile is. If the
	 * Wi-Fi NetworkInfo is null, the result is false and mobile is never checked.
	 */
	public static boolean CheckInternet(Context context) {
		ConnectivityManager connec =(ConnectivityManager)context. getSystemService(Context.CONNECTIVITY_SERVICE);

		// -------------------------------------------------------------------
		// Check for the connection over the Wifi
		NetworkInfo Wifi 		= connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo Mobile 		= connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		
		if (Wifi != null)
		{
			if (Wifi.isConnected())
			{
				return true;
			}  
			else if (Mobile != null)
			{
				if (Mobile.isConnected())
				{
					return true;
				}
				else
				{
					return false;
				}

			}
			else
				return false;
		}
		else
			return false;
	}
	
	

	/**
	 * Does nothing when no dialog exists or the dialog is already hidden, so it can be called
	 * before any show.
	 */
	public static void hideProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	
	public static boolean isEmailValid(String email) {
		boolean isValid = false;

		String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$";
		CharSequence inputStr = email;

		Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(inputStr);
		if (matcher.matches()) {
			isValid = true;
		}
		return isValid;
	}

	/**
	 * Writes only after the server reported success, so a failed send leaves the values saved
	 * earlier in place; commit writes synchronously.
	 */
	private void saveDataInPrefs(boolean isUserSent) {
		if (isUserSent) {
			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(this);
			SharedPreferences.Editor editor = preferences.edit();
			
			editor.putString("str_name", str_name);
			editor.putString("str_email_id", str_email_id);
			editor.putString("str_city", str_city);
			editor.commit();

			
		}
	}

	/**
	 * Builds the dialog on the static context, so onCreate must have run. Closing the previous
	 * dialog first keeps only one dialog referenced.
	 */
	public static void showProgressDialog(String title, String desc) {
		hideProgressDialog();
		progressDialog = new ProgressDialog(context);
		progressDialog.setTitle(title);
		progressDialog.setMessage(desc);
		progressDialog.show();
	}
	 
	/**
	 * Called from worker threads. bcomplete becomes true whenever regId is non-null, even if the
	 * send returned false, so the Register path still moves on to nextActivity.
	 */
	void SaveInServer()
	{
		isUserSent = false;	

		if (regId!=null)
		{
			isUserSent  = serverUtilities.SendDataToServer(regId);
			bcomplete=true;
		}

		saveDataInPrefs(isUserSent);
		Log.d("UserRegistration", "regId= " + regId);
	}
		
		/**
		 * Registration finishes asynchronously, so reading the id straight after register may
		 * still give an empty string.
		 */
		public void doPushNotifiacationProcess(Context context)
		{
			GCMRegistrar.checkDevice(context);
			GCMRegistrar.checkManifest(context);
			regId = GCMRegistrar.getRegistrationId(context);
			

			if (regId.equals("")) {
				try {
					GCMRegistrar.register(context, "YOUR_GCM_SENDER_ID");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			

			try {
				regId = GCMRegistrar.getRegistrationId(context);
			} catch (Exception e) {
				e.printStackTrace();
			}
				
			
		}




	

	/**
	 * Besides returning the result, it stores the network type name and number in the static
	 * fields. After an exception, the previous isconnected value is returned.
	 */
	public boolean isInternetConnected() {
		try {
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			if (connectivity.getActiveNetworkInfo() == null) 
			{
				// There are no active networks.
				isconnected = false;
				Type = "Unavailable";

			} 
			else if (connectivity.getActiveNetworkInfo().isConnected())
			{
				isconnected = true;
				Type =connectivity.getActiveNetworkInfo().getTypeName();
				Network_Type =connectivity.getActiveNetworkInfo().getType();
			}
			else
			{
				isconnected = false;
				Type = "Unknown Internet Error";
			}

		} catch (Exception e) {
			if (e != null) {
				e.printStackTrace();
			}
		}

		return isconnected;

	}

	


/**
 * The toast is left out on the skip path and after a failed send, where nothing has been confirmed
 * as saved.
 */
void nextActivity()
{

	hideProgressDialog();

	if (!buttonSkipClick && isUserSent)
		Toast.makeText(UserRegistration.this, "Saved successfully...",
				Toast.LENGTH_SHORT).show();
	
	
		start_NextActivity();
	
}
	
	@Override
	protected void onStart() {
		super.onStart();
		
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onClick(View v) {
		
		// Clicks are told apart by object identity, because one listener serves Register, Skip and
		// the details text.
		if(v==btnRegistration)
		{
			String strEmailId=EdtEmail.getText().toString();
			
			// The checks run in order: empty email, then checkbox, then email format, then
			// network, and each failure shows its own toast.
			if(strEmailId.equals(""))
			{
				Toast.makeText(UserRegistration.this, "Please Enter Email-id", Toast.LENGTH_SHORT).show();
				EdtEmail.requestFocus();
			}else if(chkEmail_AppUpdates.isChecked())
			{
				if (isEmailValid(strEmailId)) 
				{
					if (CheckInternet(getApplicationContext()))
					{
						str_name = EdtName.getText().toString();
						str_email_id = EdtEmail.getText().toString();
						str_city = EdtCity.getText().toString();
						
						showProgressDialog(""+ getResources().getString(R.string.app_name), "Saving Data");
						// A skip on an earlier screen left the static flag set.
						buttonSkipClick=false;
								
						// SaveInServer does network work, so it runs off the UI thread, while
						// nextActivity touches the dialog and finishes the activity, so it is
						// posted back. If bcomplete stays false, the dialog remains and the screen
						// stays open.
						Thread thread = new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									SaveInServer();
								} catch (Exception e) {
									e.printStackTrace();
								}
								
								if (bcomplete) {
									
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											nextActivity();
										}
									});
								}
							}			
						});thread.start();
										
					} else
					{
						Toast.makeText(UserRegistration.this,"Please check your Internet Connection", Toast.LENGTH_SHORT).show();

						// Without a connection, the screen closes without sending, yet
						// start_NextActivity still marks registration as done.
						start_NextActivity();
					}
					
				}else
				{
					Toast.makeText(UserRegistration.this, "Please Enter a valid Email-id", Toast.LENGTH_SHORT).show();
					EdtEmail.requestFocus();
				}
			}else
			{
				Toast.makeText(UserRegistration.this, "Please select the checkbox", Toast.LENGTH_SHORT).show();
			}
		}else if(v==btnSkip)
		{
			// Set before nextActivity runs, so no success toast appears on this path.
			buttonSkipClick=true;
			
			
			if (CheckInternet(getApplicationContext()))
			{
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							SaveInServer();
						} catch (Exception e) {
							e.printStackTrace();
						}
						
					}			
				});thread.start();
				// Runs at once without waiting for the thread, so the activity finishes while
				// SaveInServer may still be sending.
				nextActivity();			
				
			} else
			{
				start_NextActivity();
			}	
		}else if(v==txtvwFacebookDetails)
		{
			if (mUtilities.isInternetConnected()) 
			{
			}else
			{
				 Toast toatst = Toast.makeText(context, "Internet connection is not available", Toast.LENGTH_LONG);
				 toatst.show();
			}
		}
	}
	/**
	 * Fills the three fields and ticks the checkbox, so a later Register click passes the checkbox
	 * check.
	 */
	public void setUserInfoFromFacebook(String fbuserName,String fbuserLocation,String fbuserEmail)
	{
		EdtName.setText(fbuserName);
		EdtCity.setText(fbuserLocation);
		EdtEmail.setText(fbuserEmail);
		chkEmail_AppUpdates.setChecked(true);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.brabelor.fiftytopnurseryrhymes.R.layout.pushnotification_loginform);
		// Must be assigned before ServerUtilities, the dialogs and the connectivity checks use the
		// static context.
		context = this;
		activity=this;
		serverUtilities = new ServerUtilities(context);
		doPushNotifiacationProcess(context);
		
		txtvwFacebookDetails=(TextView)findViewById(com.brabelor.fiftytopnurseryrhymes.R.id.xtxtvwFacebookDetails);
		
		
		EdtName=(EditText)findViewById(com.brabelor.fiftytopnurseryrhymes.R.id.xpushedtName);
		EdtCity=(EditText)findViewById(com.brabelor.fiftytopnurseryrhymes.R.id.xpushedtlocation);
		EdtEmail=(EditText)findViewById(com.brabelor.fiftytopnurseryrhymes.R.id.xpushedtEmaiId);
		btnRegistration=(Button)findViewById(com.brabelor.fiftytopnurseryrhymes.R.id.xpushbtnRegister);
		chkEmail_AppUpdates=(CheckBox)findViewById(com.brabelor.fiftytopnurseryrhymes.R.id.xpushCheckBox);
		btnSkip=(Button)findViewById(com.brabelor.fiftytopnurseryrhymes.R.id.xpushbtnSkip);
		
		mUtilities = new Utility(this);
		
		btnSkip.setOnClickListener(this);
		btnRegistration.setOnClickListener(this);
		txtvwFacebookDetails.setOnClickListener(this);
	
	}
	
	SharedPreferences selectPreferences;
	/**
	 * Sets the flag only the first time; the activity finishes whatever the flag was.
	 */
	public void start_NextActivity()
	{
		selectPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		if (!selectPreferences.getBoolean("UserRegistration", false))
		{
			selectPreferences = PreferenceManager.getDefaultSharedPreferences(this);
			SharedPreferences.Editor editor = selectPreferences.edit();
			editor.putBoolean("UserRegistration", true);
			editor.commit();			
		}
		
		finish();	
	}		
}
