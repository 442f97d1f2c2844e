/*
 * Wraps one context and uses it for connectivity checks, typed reads and writes of the default
 * shared preferences, and toasts and alert dialogs. The preference methods are overloaded, so the
 * type of the default or value picks which SharedPreferences getter or putter runs. A key must be
 * read with the type it was saved with, or SharedPreferences throws ClassCastException. The
 * dialogs need a context that can host a window.
 */
package com.brabelor.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.widget.Toast;

/**
 * Network checks, values kept in the default shared preferences, toasts and simple dialogs for
 * the given context.
 */
public class Utility {

	Context context;

	public Utility(Context context) {
		this.context = context;
	}

	/**
	 * True while the active network is connected or connecting.
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active, so both checks test for
		// null before asking for its state.
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		return netInfo != null && netInfo.isConnectedOrConnecting();
	}

	/**
	 * True only when the active network is connected.
	 */
	public boolean isInternetConnected() {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// This check is stricter than isOnline: a network that is still connecting gives false
		// here but true there.
		return netInfo != null && netInfo.isConnected();
	}

	/**
	 * The default preference file is shared with any other code that calls
	 * getDefaultSharedPreferences, so keys must not clash.
	 */
	private SharedPreferences getPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public String getFromPreferences(String strKey, String strDefaultValue) {
		return getPreferences().getString(strKey, strDefaultValue);
	}

	public long getFromPreferences(String strKey, long lDefaultValue) {
		return getPreferences().getLong(strKey, lDefaultValue);
	}

	public int getFromPreferences(String strKey, int iDefaultValue) {
		return getPreferences().getInt(strKey, iDefaultValue);
	}

	public boolean getFromPreferences(String strKey, boolean bDefaultValue) {
		return getPreferences().getBoolean(strKey, bDefaultValue);
	}

	public void saveInPreferences(String strKey, String strValue) {
		// commit writes synchronously and blocks the calling thread until the value is stored; its
		// boolean result is dropped, so a failed write goes unnoticed.
		getPreferences().edit().putString(strKey, strValue).commit();
	}

	public void saveInPreferences(String strKey, long lValue) {
		getPreferences().edit().putLong(strKey, lValue).commit();
	}

	public void saveInPreferences(String strKey, int iValue) {
		getPreferences().edit().putInt(strKey, iValue).commit();
	}

	public void saveInPreferences(String strKey, boolean bValue) {
		getPreferences().edit().putBoolean(strKey, bValue).commit();
	}

	public void showToast(String strMessage) {
		Toast.makeText(context, strMessage, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Shows the message with an OK button that only closes the dialog.
	 */
	public void showDialog(String strTitle, String strMessage) {
		// The builder uses the stored context, which must be an activity for show to attach a
		// window.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(strTitle);
		builder.setMessage(strMessage);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

	/**
	 * Shows the message under the application name; OK closes the dialog and finishes the
	 * activity.
	 */
	public void showFinishingDialog(String strMessage, final Activity activity) {
		// Unlike showDialog, this builder uses the passed activity. Because the dialog is not
		// cancelable, OK is its only way out, and that also finishes the activity.
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(Constant.ApplicationName);
		builder.setMessage(strMessage);
		builder.setCancelable(false);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				activity.finish();
			}
		});
		builder.show();
	}
}
