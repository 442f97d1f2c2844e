package com.lanrozo.android;

import android.content.Context;
import android.os.Build;

import com.brabelor.fiftytopnurseryrhymes.R;
import com.brabelor.helper.DownloadHelper;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.net.URLConnection;

/**
 * Sends the registration id with the name, email and city UserRegistration collected to the token
 * registry, the same request SplashAct makes for the token alone.
 */
public class ServerUtilities {

	Context context;

	public ServerUtilities(Context context) {
		this.context = context;
	}

	/**
	 * Blocks on the network, so call it off the UI thread. True only when the registry answers
	 * "success".
	 */
	public boolean SendDataToServer(String regId) {
		String strData = null;
		try {
			String strTokenUrl = "http://push-registry.example:82/api/Wine/SetTokenUserData?Platform=Android&ProductCode="
					+ context.getString(R.string.app_product_code) + "&tokenCode=" + regId + "&bIsDevelopment=false"
					+ "&DeviseDetails=" + Build.VERSION.RELEASE + "&OSVersion=" + Build.VERSION.RELEASE
					+ "&UserName=" + URLEncoder.encode(UserRegistration.str_name, "UTF-8") + "&email=" + URLEncoder.encode(UserRegistration.str_email_id, "UTF-8")
					+ "&city=" + URLEncoder.encode(UserRegistration.str_city, "UTF-8") + "&Model=" + Build.MODEL + "&Manufacturer="
					+ Build.MANUFACTURER + "&Brand=" + Build.MANUFACTURER + "&Tags=" + context.getString(R.string.wine_tags_all);
			URLConnection connection = new URL(strTokenUrl.replaceAll(" ", "%20")).openConnection();
			connection.connect();
			InputStream is = connection.getInputStream();
			strData = new DownloadHelper(context).convertStreamToString(is);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strData != null && strData.contains("success");
	}
}
