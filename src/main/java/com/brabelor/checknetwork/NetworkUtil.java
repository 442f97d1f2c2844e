package com.brabelor.checknetwork;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

	/**
	 * Words NetworkChangeReceiver compares: "Wifi enabled" or "Mobile data enabled" for an active
	 * connection of that type, otherwise "Not connected to Internet".
	 */
	public static String getConnectivityStatusString(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		if (activeNetwork != null && activeNetwork.isConnected()) {
			if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
				return "Wifi enabled";
			} else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
				return "Mobile data enabled";
			}
		}
		return "Not connected to Internet";
	}
}
