/*
 * Drives Twitter sign-in and status posting for an activity through twitter4j. startAuthorization
 * fetches a request token on a worker thread, and authHandler then opens TwitterDialog with the
 * sign-in URL. The dialog's callback URL flows to completeAuthorization, which exchanges the
 * verifier for an access token, stores it in TwitterSession and, through the same handler, calls
 * onConnected to show the post dialog with pendingMessage. Posting runs postStatus on a worker
 * thread and reports through postHandler as a toast. The client, request token and progress dialog
 * are shared across these steps, so startAuthorization must come before completeAuthorization.
 */
package com.android.twitter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brabelor.fiftytopnurseryrhymes.R;
import com.brabelor.fiftytopnurseryrhymes.SocialBundle;

import java.io.File;
import java.util.Properties;

import twitter4j.Status;
import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;
import twitter4j.conf.PropertyConfiguration;

public class TwitterManager {
	
	Activity activity;
	
	/**
	 * Limit used by both post dialogs' counters, compared against the Java String length of the
	 * message.
	 */
	public static final int MAX_TWEET_LENGTH=140;
	
	private TwitterSession twitterSession;
	Twitter twitter;
	/**
	 * Written by the worker in startAuthorization and read by the worker in completeAuthorization;
	 * it stays null until the first step succeeds.
	 */
	private RequestToken requestToken;
	/**
	 * Refreshed by isAuthenticated and completeAuthorization; logout clears state only when this
	 * is non-null.
	 */
	private AccessToken accessToken;
	
	ConfigurationBuilder configBuilder = null;
	/**
	 * Assigned only by buildConfiguration and read only by postStatus when twitter is null.
	 */
	Configuration configuration = null;
	
	SocialBundle socialBundle;
	public User currentUser;
	public Status lastStatus;
	
	private ProgressDialog progressDialog;
	
	// arg1: 1 = request token step, 2 = access token step
	private Handler authHandler = new Handler() {
		
		// Runs on the looper of the thread that built this manager, so the manager must be created
		// on a thread with a looper for these toasts and dialogs. what 1 is a failure with arg1
		// picking the text, what 2 is a failed request-token step, and any other what opens the
		// sign-in dialog (arg1 1, obj is the URL) or calls onConnected. Example: a failed
		// access-token step sends what 1, arg1 2 and shows Error getting access token.
		@Override
		public void handleMessage(Message msg) {
			// Every message ends a blocking step, so the shared progress dialog is dismissed first
			// whatever the outcome.
			progressDialog.dismiss();
			
			if (msg.what == 1) {
				String errorMsg;
				if (msg.arg1 == 1) {
					errorMsg = "Error getting request token";
				} else if (msg.arg1 == 2){
					errorMsg = "Error getting access token"; 	
				} else {
					errorMsg = "Error in uploading image";
				}
				
				Toast toast = Toast.makeText(activity, "" + errorMsg, Toast.LENGTH_SHORT);
				toast.show();
				
			} else {
				
				if (msg.what != 2) {
					if (msg.arg1 == 1) {
						showAuthorizationDialog((String)msg.obj);
					} else {
						onConnected();
					}
		
				} else {
					Toast toast = Toast.makeText(activity, "Unable to connect, Please try later", Toast.LENGTH_SHORT);
					toast.show();
			
				}
			}
		}
	};
	
	private Handler postHandler = new Handler() {
		
		// what 0 is success, 2 is the 403 case mapped by postStatusInBackground, and anything else
		// is a generic failure.
		@Override
		public void handleMessage(Message msg) {
			String message;
			if (msg.what == 0) {
				
				message = "Status updated on twitter.";
				
			}else if(msg.what == 2){
				
				message = "Whoops! You already tweeted that... ";
				
			}else {
				
				message = "Post to Twitter failed";
				
			}
			Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
		}
	};
	
	/**
	 * Kept until onConnected so the text survives the sign-in round trip; set it with
	 * setPendingMessage before startAuthorization.
	 */
	String pendingMessage;
	
	public TwitterManager(Activity activity, SocialBundle socialBundle) 
	{
		this.activity = activity;
		this.socialBundle = socialBundle;
		twitter = new TwitterFactory().getInstance();
		// Only the consumer pair is set here; the user access token is added later by
		// completeAuthorization or resumePosting.
		twitter.setOAuthConsumer(socialBundle.twitter_consumer_key, socialBundle.twitter_secret_key);
		twitterSession = new TwitterSession(activity);
		
		// One progress dialog serves both authorization steps; only its message changes.
		progressDialog = new ProgressDialog(activity);
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public void startAuthorization()
	{
		progressDialog.setMessage("Connecting to twitter...");
		progressDialog.show();
		
		new Thread() {
			public void run() {
				
				// Stays empty when the token request fails; the handler then takes the what 2
				// branch and never reads it.
				String authUrl = "";
				int what = 0;
				try {
					requestToken = twitter.getOAuthRequestToken(socialBundle.twitter_callback_url);
					// Appending with an ampersand relies on the authentication URL already having
					// a query string.
					authUrl = requestToken.getAuthenticationURL() + "&force_login=true";
					what = 0;
				} catch (TwitterException e) {
					e.printStackTrace();
					what =  2;
				} catch(Exception e) {
					e.printStackTrace();
					what = 2;
				}
				// arg1 1 marks the request-token step; what is 0 on success and 2 on any
				// exception.
				authHandler.sendMessage(authHandler.obtainMessage(what, 1, 0, authUrl));
			}
		}.start();
	}
	
	private void showAuthorizationDialog(String url)
	{		
		// Bridges the dialog back into this manager: the callback URL goes straight to
		// completeAuthorization.
		TwitterDialogListener authorizationListener = new TwitterDialogListener() {
			@Override
			public void onAuthorized(String url) {
				completeAuthorization(url);
			}

			@Override
			public void onAuthorizationFailed(String error) {
				Toast.makeText(activity, "Failed opening authorization page", Toast.LENGTH_SHORT).show();
			}
		};
		
		new TwitterDialog(activity, url, authorizationListener,this.socialBundle).show();
	}
	
	public interface TwitterDialogListener {
		public void onAuthorized(String url);
		public void onAuthorizationFailed(String error);
	}
	
	/**
	 * Returns the oauth_verifier value from a callback URL, or an empty string when the URL is
	 * null, lacks the callback prefix or cannot be parsed. Only the first two query parameters are
	 * checked, in either order. Example: prefix?oauth_token=abc&oauth_verifier=xyz splits into
	 * oauth_token=abc and oauth_verifier=xyz, giving xyz. A URL with no question mark or only one
	 * parameter throws an index exception, which is caught and leaves the result empty.
	 */
	private String extractVerifier(String url) {
		String verifier = "";
		
		if (url == null || !url.startsWith(socialBundle.twitter_callback_url))
			return verifier;
		
		try {
			String[] querires = url.split("\\?")[1].split("&");
			String token = null;
			
			if (querires[0].startsWith("oauth_token")) {
				token = querires[0].split("=")[1];
			} else if (querires[1].startsWith("oauth_token")) {
				token = querires[1].split("=")[1];
			}
			
			if (querires[0].startsWith("oauth_verifier")) {
				verifier = querires[0].split("=")[1];
			} else if (querires[1].startsWith("oauth_verifier")) {
				verifier = querires[1].split("=")[1];
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return verifier;
	}
	
	/**
	 * Resolves the theme's action bar height in pixels and falls back to 56 when the theme lacks
	 * the attribute; the compact dialog uses the result as layout weights, not sizes.
	 */
	float getActionBarHeight(Activity context) {
	    TypedValue tv = new TypedValue();
	    if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
	    {
	        int actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());
	        return actionBarHeight;
	    }
	    return 56;
	}
	
	/**
	 * Needs a session that already holds an access token, since both token parts are read from it;
	 * the result is kept in configuration for postStatus.
	 */
	public Configuration buildConfiguration(TwitterSession mTwitterSession) {
        Properties properties = new Properties();
        properties.put("oauth.accessToken",
            mTwitterSession.getAccessToken().getToken());
        properties.put("oauth.accessTokenSecret",
            mTwitterSession.getAccessToken().getTokenSecret());
        properties.put("oauth.consumerKey", this.socialBundle.twitter_consumer_key);
        properties.put("oauth.consumerSecret", this.socialBundle.twitter_secret_key);
        configuration = new PropertyConfiguration(properties);
        return configuration;
    }
	
	public void setPendingMessage(String message)
	{
		this.pendingMessage = message;
	}

	/**
	 * Attaches the file only when a media path is given and image sharing is on in the bundle;
	 * otherwise posts the text alone. TwitterException is rethrown so postStatusInBackground can
	 * read its status code.
	 */
	public void postStatus(String message, String mediaPath) throws Exception {
		if (this.twitter == null) {
			twitter = new TwitterFactory(configuration).getInstance();
		}
		
		try {
			if (mediaPath != null && socialBundle.bImageSharing) 
			{
				StatusUpdate status = new StatusUpdate(message);
				status.setMedia(new File(mediaPath));
				twitter.updateStatus(status);
			} else {
				twitter.updateStatus(message);
			}
			
		} catch (TwitterException e) {
			throw e;
		}
	}
	
	/**
	 * Recreates the session if logout cleared it, then reports whether a stored access token
	 * exists and caches it in accessToken.
	 */
	public boolean isAuthenticated() {
		if (twitterSession == null) {
			twitterSession = new TwitterSession(activity);
		}
		
		this.accessToken = twitterSession.getAccessToken();
		
		if (accessToken == null) {
			return false;
		} 
		return true;
	}

	/**
	 * Does nothing unless isAuthenticated or completeAuthorization has set accessToken first; the
	 * cleared session is rebuilt on the next isAuthenticated call.
	 */
	public void logout() {
		if( this.accessToken != null ) {
			
			this.twitterSession.resetAccessToken();
			this.twitterSession = null;
			this.requestToken = null;
			this.accessToken = null;
		}
	}

	/**
	 * Must follow startAuthorization on the same manager, since the exchange uses the stored
	 * requestToken. The verifier is parsed on the calling thread before the worker starts.
	 */
	public void completeAuthorization(final String url) {		
		progressDialog.setMessage("Please wait...");
		progressDialog.show();
		final String verifier = extractVerifier(url);
		new Thread(){
			public void run() {
				int what = 0;
				try {
					
				// Any exception in this block, including a rejected verifier, sets what 1, so the
				// handler shows the access-token error instead of calling onConnected.
				accessToken = twitter.getOAuthAccessToken(requestToken, verifier);
				
				currentUser = twitter.verifyCredentials();
				String imgUrl = currentUser.getProfileImageURL();
				imgUrl = imgUrl.replaceAll("_normal", "");
				
				// Storing the token with the screen name lets getUsername and onConnected greet
				// the user afterwards.
				twitterSession .storeAccessToken(accessToken, currentUser.getScreenName());
				
				if(accessToken!= null) {
					twitterSession .storeAccessToken(accessToken, currentUser.getScreenName());
				}
				
				} catch(Exception e) {
					e.printStackTrace();
					what = 1;
				}
				
				// arg1 2 marks the access-token step.
				authHandler.sendMessage(authHandler.obtainMessage(what, 2, 0));
			}
		}.start();
	}
	
	public void postStatusInBackground(final String message, final String mediaPath) {
		
		Thread t = new Thread() {
			public void run() {
				int what;
				try {
					postStatus(message, mediaPath);
					what = 0;
				} catch (TwitterException e){
					// A 403 from the service is reported as what 2, the already-tweeted toast;
					// other failures give what 1.
					if (e != null) {
						if (e.getStatusCode() == 403) {
							what = 2;
						} else {
							what = 1;	
						}
					}else {
						what = 0;
					}
				} catch(Exception e){
					what = 1;
				}
				
				postHandler.sendMessage(authHandler.obtainMessage(what));
			}
		};
		
		t.start();
	}
	
	/**
	 * Reads through twitterSession, which logout sets to null until isAuthenticated rebuilds it.
	 */
	public String getUsername() {
		return twitterSession.getUsername();
	}
	
/**
 * Builds the post dialog in code: an icon and greeting row, a message header, the editable
 * message, and a row with the remaining-character counter and Tweet button. Unlike showPostDialog
 * it leaves the activity open after posting.
 */
public void showCompactPostDialog(String message) {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		LayoutInflater inflater = LayoutInflater.from(activity);
		
		LinearLayout mainParentLayout = new LinearLayout(activity);
		mainParentLayout.setOrientation(LinearLayout.VERTICAL);
		mainParentLayout.setGravity(Gravity.LEFT);
		
		LinearLayout.LayoutParams mainParentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams childParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		
		mainParentLayout.setPadding(10, 10, 10, 10);
		mainParentLayout.setLayoutParams(mainParentParams);
		mainParentLayout.setBackgroundColor(Color.rgb(150, 150, 150));
		builder.setView(mainParentLayout);
		builder.setCancelable(true);
		
		final AlertDialog dialog = builder.create();
		
		final TextView username = new TextView(activity);
		username.setText(getUsername() != null ? "Welcome : " + getUsername() : "Welcome : ");
		// Weights come from the action bar height: at 56 px the greeting gets 28 and the icon 84,
		// inside a row whose weight sum is 100.
		LinearLayout.LayoutParams userNameParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, (float) (0.5 * getActionBarHeight(activity)));
		username.setLayoutParams(userNameParams);
		username.setMaxLines(2);
		username.setEllipsize(TextUtils.TruncateAt.END);
		username.setGravity(Gravity.CENTER);
		
		username.setTextColor(Color.WHITE);
		username.setTextSize(20);
		
		LinearLayout firstParent = new LinearLayout(activity);
		firstParent.setLayoutParams(childParams);
		firstParent.setOrientation(LinearLayout.HORIZONTAL);
		firstParent.setGravity(Gravity.CENTER_VERTICAL);
		
		ImageView half = new ImageView(activity);
		half.setImageResource(socialBundle.res_drawable_twitter_icon);
		
		LinearLayout.LayoutParams halfParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, (float) (1.5 * getActionBarHeight(activity)));
		
		half.setLayoutParams(halfParams);
		
		firstParent.setWeightSum(100);
		firstParent.addView(half);
		firstParent.addView(username);
		
		mainParentLayout.addView(firstParent);
		
		TextView MessageHeader = new TextView(activity);
		MessageHeader.setLayoutParams(childParams);
		MessageHeader.setText("Message :");
		MessageHeader.setTextColor(Color.WHITE);
		MessageHeader.setTextSize(20);
		MessageHeader.setPadding(0, 15, 0, 0);
		mainParentLayout.addView(MessageHeader);
		
		
		final TextView countView = new TextView(activity);
		// Counter and button both have zero width and a weight equal to the action bar height.
		countView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, getActionBarHeight(activity)));
		countView.setGravity(Gravity.CENTER);
		countView.setText("0");
		countView.setTextSize(20);
		countView.setTextColor(Color.WHITE);
		
		final Button tweetButton = new Button(activity);
		tweetButton.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, getActionBarHeight(activity)));
		tweetButton.setText("Tweet"); 
		tweetButton.setTextSize(20);
		tweetButton.setBackgroundColor(Color.rgb(51, 204, 255));
		tweetButton.setTextColor(Color.WHITE);
		
		LinearLayout ll = new LinearLayout(activity);
		ll.setLayoutParams(childParams);
		firstParent.setOrientation(LinearLayout.HORIZONTAL);
		ll.setWeightSum(100);
		ll.setGravity(Gravity.CENTER_VERTICAL);
		ll.addView(countView);
		ll.addView(tweetButton);
		
		final EditText messageField = new EditText(activity);
		messageField.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		messageField.setText(message);
		// Filled before the watcher is attached, so this first value does not pass through
		// onTextChanged. Example: a 20-character message shows 120.
		countView.setText(""+ (MAX_TWEET_LENGTH - messageField.getText().toString().length()));
		messageField.setMaxLines(4);
		messageField.setTextSize(20);
		
		
		messageField.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Remaining characters; a negative result swaps the number for the limit text.
				// Example: 150 characters gives -10, so the limit text shows and the button is
				// disabled. The setEnabled call below decides the final state and also disables
				// the button for empty text.
				int mNumOfChar = (MAX_TWEET_LENGTH - messageField.getText().toString().length());
				if (mNumOfChar < 0) {
					countView.setText("Message limit is 140 character.");
					tweetButton.setEnabled(false);
				} else {
					countView.setText("" +  mNumOfChar);
				}
				
				 tweetButton.setEnabled(messageField.getText().toString().length() != 0 && mNumOfChar >= 0);
			}
		
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		tweetButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Whitespace-only text passes the watcher's length check, so the click rechecks
				// with trim before posting.
				if (messageField.getText().toString().trim().length() != 0) {
					
					postStatusInBackground(messageField.getText().toString(), socialBundle.imagePath );
					
					dialog.dismiss();
				}
				else {
					
					Toast.makeText(activity, "Blank message can not be tweeted.", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		mainParentLayout.addView(messageField);
		mainParentLayout.addView(ll);
		
		// Focus goes to the button and the soft keyboard starts hidden, so the keyboard does not
		// cover the dialog when it opens.
		tweetButton.requestFocus();
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		dialog.show();
	}
	
	/**
	 * Called by authHandler after the access token is stored. An empty screen name is shown as No
	 * Name, and pendingMessage fills the post dialog.
	 */
	protected void onConnected()
	{
		String name = getUsername();
		name = name.equals("") ? "No Name" : name;
		Toast.makeText(activity, "Connected to twitter as " + name, Toast.LENGTH_SHORT).show();
		showPostDialog(pendingMessage);
	}

	/**
	 * Uses the same counting and blank-message rules as showCompactPostDialog, but takes its views
	 * from a layout resource and shows the share image only when the bundle has an image URI. A
	 * successful click also finishes the activity while the post continues on its worker thread.
	 */
	public void showPostDialog(String message) 
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		View view = LayoutInflater.from(activity).inflate(R.layout.twitter_post_message_layout, null);
		builder.setView(view);
		builder.setCancelable(true);
		final AlertDialog dialog = builder.create();
		final TextView username = (TextView) view.findViewById(R.id.tv_twitter_username);
		final Button tweetButton = (Button) view.findViewById(R.id.bt_twitter_post_tweet);
		final EditText messageField = (EditText) view.findViewById(R.id.et_twitter_status_message);
		final TextView countView = (TextView) view.findViewById(R.id.tv_twitter_character_count);
		ImageView shareImageView = (ImageView)view.findViewById(R.id.iv_twitter_post_image);
		
		if(socialBundle.imageUri != null)
		{
			shareImageView.setImageURI(socialBundle.imageUri);
			shareImageView.setVisibility(View.VISIBLE);
		}
		
		username.setText(getUsername() != null ? "Welcome : " + getUsername() : "Welcome : ");
		messageField.setText(message);
		countView.setText(""+(MAX_TWEET_LENGTH-messageField.getText().toString().length()));
		messageField.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				int mNumOfChar = (MAX_TWEET_LENGTH - messageField.getText().toString().length());
				if (mNumOfChar < 0) {
					countView.setText("Message limit is 140 character.");
					tweetButton.setEnabled(false);
				} else {
					countView.setText("" +  mNumOfChar);
				}
				
				 tweetButton.setEnabled(messageField.getText().toString().length() != 0 && mNumOfChar >= 0);
			}
		
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		tweetButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (messageField.getText().toString().trim().length() != 0) {
					postStatusInBackground(messageField.getText().toString(), socialBundle.imagePath );
					dialog.dismiss();
					activity.finish();
				}
				else {
					Toast.makeText(activity, "Blank message can not be tweeted.", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		tweetButton.requestFocus();
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		dialog.show();
	}
	/**
	 * Entry point for a user who is already signed in. It replaces the constructor's client with
	 * one built from the consumer pair and the stored access token, then opens the post dialog;
	 * any failure shows the connect error toast instead.
	 */
	public void resumePosting(String  message) 
	{
		try {
			twitter = new TwitterFactory().getInstance();
			twitter.setOAuthConsumer(socialBundle.twitter_consumer_key, socialBundle.twitter_secret_key);
			twitter.setOAuthAccessToken(twitterSession.getAccessToken());
			
			showPostDialog(message);
		} catch (Exception e) {
			
			Toast.makeText(activity, "Unable to connect, Please try later", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}
	
}
