/*
 * Shows the Twitter sign-in page in a dialog sized to the screen and hands the callback URL back
 * to the caller. onCreate builds a vertical layout of a title bar and a WebView, loads the
 * authorization URL and watches each navigation. When a URL starting with the configured callback
 * prefix appears, the inner class passes it to the listener and dismisses the dialog.
 */
package com.android.twitter;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Display;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brabelor.fiftytopnurseryrhymes.R;
import com.brabelor.fiftytopnurseryrhymes.SocialBundle;

/**
 * Dialog for the Twitter sign-in step. It reports the callback URL, which carries the verifier, to
 * the listener and then closes itself.
 */
public class TwitterDialog extends Dialog {
	

    /**
     * Horizontal and vertical margins in density-independent pixels, subtracted from the display
     * width and height in onCreate.
     */
    static final float[] landscapeMargins = {20.0f, 60.0f};
    static final float[] portraitMargins = {40.0f, 60.0f};
    static final FrameLayout.LayoutParams matchParentLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
    /**
     * Same value as the landscape orientation constant of android.content.res.Configuration,
     * compared against the current orientation.
     */
    static final int LANDSCAPE_ORIENTATION = 2;
    static final int TITLE_BAR_PADDING = 4;
    
	SocialBundle socialBundle;
	
	private String authUrl;
	private TwitterManager.TwitterDialogListener listener;
	private LinearLayout rootLayout;
	private TextView titleView;
	private ProgressDialog progressDialog;
	
	Activity activity;
	

	public TwitterDialog(final Activity activity, String authUrl, TwitterManager.TwitterDialogListener listener,SocialBundle socialBundle)
	{	
		super(activity);
		this.activity = activity;
		this.authUrl = authUrl;
		this.listener = listener;
		this.socialBundle = socialBundle;
	}
	
	/**
	 * Must run before addContentView in onCreate, because window features have to be requested
	 * before content is set; it also expects rootLayout to exist already.
	 */
	private void createTitleView() 
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Drawable img = getContext().getResources().getDrawable(socialBundle.res_drawable_twitter_icon);
		
		titleView = new TextView(getContext());
		titleView.setText("Twitter");
		titleView.setTextColor(Color.WHITE);
		titleView.setTypeface(Typeface.DEFAULT_BOLD);
		titleView.setBackgroundColor(0xFFBBD7E9);
		titleView.setPadding(6, TITLE_BAR_PADDING, TITLE_BAR_PADDING, TITLE_BAR_PADDING);
		titleView.setCompoundDrawablePadding(6);
		titleView.setCompoundDrawablesWithIntrinsicBounds(img,null,null,null);
		rootLayout.addView(titleView);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		progressDialog = new ProgressDialog(getContext());
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setMessage("Loading...");
		
		rootLayout = new LinearLayout(getContext());
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		createTitleView();
		// The twitter_dialog layout's root must be a WebView or this cast fails.
		WebView webView = (WebView) getLayoutInflater().inflate(R.layout.twitter_dialog, null);
		rootLayout.addView(webView, matchParentLayoutParams);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The sign-in page ends on the callback URL, which carries the verifier.
				if (!url.startsWith(socialBundle.twitter_callback_url))
					return false;
				// Returning true keeps the WebView from loading the callback URL itself; every
				// other URL returns false and loads normally.
				new MyJavaScriptInterface().onVerifierReceived(url);
				return true;
			}
		});
		webView.loadUrl(authUrl);
		
		Display display = getWindow().getWindowManager().getDefaultDisplay();
		final float scale = getContext().getResources().getDisplayMetrics().density;
	    // Converts the chosen margin pair from dp to pixels with rounding: at density 2.0 in
	    // portrait, 40 dp gives (int)80.5 = 80 px off the width and 60 dp gives 120 px off the
	    // height.
	    float[] dimensions = (getContext().getResources().getConfiguration().orientation == LANDSCAPE_ORIENTATION) ? landscapeMargins : portraitMargins;
	    addContentView(rootLayout,new LinearLayout.LayoutParams(display.getWidth() - ((int)(dimensions[0]*scale + 0.5f)),display.getHeight() -   ((int)(dimensions[1]*scale + 0.5f))));
	}
	class MyJavaScriptInterface {
		   public void onVerifierReceived(String url)
		   {
			  // An empty URL is ignored, so the listener is not called and the dialog stays
			  // open.
			  if(!url.equalsIgnoreCase(""))
			  {
				  listener.onAuthorized(url);
				  // The listener runs while the dialog is still showing; dismissal comes after it.
				  TwitterDialog.this.dismiss();
			  }
	    }
	 } 
	
	
 
}
