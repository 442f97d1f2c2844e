package com.brabelor.fiftytopnurseryrhymes;

import android.net.Uri;

/**
 * Settings TwitterManager and TwitterDialog read: the consumer pair, the callback URL the
 * authorization page returns to, the dialog icon and the image shared with a status.
 */
public class SocialBundle {

	public static String twitter_consumer_key = "YOUR_TWITTER_CONSUMER_KEY";
	public static String twitter_secret_key = "YOUR_TWITTER_SECRET_KEY";
	public static String twitter_callback_url = "oauth://fiftytopnurseryrhymes";
	public static int res_drawable_twitter_icon = R.drawable.twitter_icon;
	/** Posted with the status only while bImageSharing is true. */
	public static String imagePath = null;
	public static Uri imageUri = null;
	public static boolean bImageSharing = false;
}
