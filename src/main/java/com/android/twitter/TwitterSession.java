/*
 * Wraps one private preferences file. storeAccessToken writes the token, its secret and the user
 * name in one commit. getAccessToken rebuilds a token from the two token keys. resetAccessToken
 * erases every key in that file.
 */
package com.android.twitter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import twitter4j.auth.AccessToken;

/**
 * Keeps the Twitter access token and the screen name in preferences between runs.
 */
public class TwitterSession {

	private static final String SHARED = "Twitter_Preferences";
	private static final String TWEET_AUTH_KEY = "auth_key";
	private static final String TWEET_AUTH_SECRET_KEY = "auth_secret_key";
	private static final String TWEET_USER_NAME = "user_name";

	private SharedPreferences sharedPref;

	public TwitterSession(Activity activity) {
		sharedPref = activity.getSharedPreferences(SHARED, Context.MODE_PRIVATE);
	}

	public void storeAccessToken(AccessToken accessToken, String username) {
		// Token and secret are read from the AccessToken passed in, so a null accessToken fails
		// here before anything is written. commit writes synchronously.
		sharedPref.edit().putString(TWEET_AUTH_KEY, accessToken.getToken())
				.putString(TWEET_AUTH_SECRET_KEY, accessToken.getTokenSecret())
				.putString(TWEET_USER_NAME, username).commit();
	}

	public void resetAccessToken() {
		// clear removes every key of this preferences file, not only the three named above.
		sharedPref.edit().clear().commit();
	}

	/** "" when no one is signed in. */
	public String getUsername() {
		return sharedPref.getString(TWEET_USER_NAME, "");
	}

	/** Null when no token is stored. */
	public AccessToken getAccessToken() {
		String token = sharedPref.getString(TWEET_AUTH_KEY, null);
		String tokenSecret = sharedPref.getString(TWEET_AUTH_SECRET_KEY, null);
		// Both parts are needed, so a file holding only one of them yields null, as an empty file
		// does.
		if (token != null && tokenSecret != null)
			return new AccessToken(token, tokenSecret);
		return null;
	}
}
