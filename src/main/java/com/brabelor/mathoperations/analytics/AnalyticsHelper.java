package com.brabelor.mathoperations.analytics;

import android.app.Activity;
import android.content.Context;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

/**
 * Single shared instance; every getInstance call rebinds it to the calling activity, so later
 * calls all use the most recent activity and context.
 */
public class AnalyticsHelper {
	static AnalyticsHelper analyticsHelper;
	String strGoogle_Analytics_ID;
	Context context;
	Activity activity;

	private AnalyticsHelper(Activity context) {
		this.context = context;
		this.activity = context;
	}

	/**
	 * Function to get instance of AnalyticsHelper class
	 * 
	 * @param activity
	 *            The activity to be passed on
	 * @return Returns existing or created instance of AnalyticsHelper class
	 */
	public static AnalyticsHelper getInstance(Activity activity) {
		// The existing instance is reused and only its activity and context are replaced, so the
		// stored analytics id survives the switch between activities.
		if (analyticsHelper != null) {
			analyticsHelper.activity = activity;
			analyticsHelper.context = activity;
		} else {
			analyticsHelper = new AnalyticsHelper(activity);
		}

		return analyticsHelper;

	}

	/**
	 * Method to track analytics event
	 * 
	 * @param strEventCategory
	 *            Category of event
	 * @param strEventAction
	 *            Action for the event
	 * @param strEventLabel
	 *            Label for the event
	 * @param iEventValue
	 *            Value for the event
	 */
	public void TrackEvent(String strEventCategory, String strEventAction,
			String strEventLabel, Long iEventValue) {

		// Sends through the static instance's context rather than this object's fields; nothing is
		// sent before getInstance has run once.
		if (analyticsHelper != null) {

			Tracker easyTracker = EasyTracker
					.getInstance(analyticsHelper.context);

			easyTracker.send(MapBuilder.createEvent(strEventCategory,
					strEventAction, strEventLabel, iEventValue).build());

		}
	}

	/**
	 * Method to track app view
	 * 
	 * @param strScreenName
	 *            Screen Name
	 */
	public void TrackScreen(String strScreenName) {

		// The constructor is private, so this is always the static instance and this.activity
		// matches analyticsHelper.activity.
		Tracker easyTracker = EasyTracker.getInstance(this.activity);
		// "&cd" is the screen name field
		easyTracker.set("&cd", "Screen_" + strScreenName);
		easyTracker.send(MapBuilder.createAppView().build());

	}

	/**
	 * To be called onStart() of the activity
	 * 
	 * @param strGoogleAnalyticsId
	 *            The Google analytics Id
	 * @param strScreenName
	 *            The screen name on which analytics to be calculated
	 */
	public void onStart(String strGoogleAnalyticsId, String strScreenName) {
		// Dereferences the static instance directly, so getInstance must have been called before
		// onStart.
		analyticsHelper.strGoogle_Analytics_ID = strGoogleAnalyticsId;
		EasyTracker.getInstance(analyticsHelper.context).activityStart(
				analyticsHelper.activity);
		GoogleAnalytics.getInstance(analyticsHelper.context).getTracker(
				strGoogleAnalyticsId);
		TrackEvent(strScreenName, strScreenName + " Screen Started",
				strScreenName + " Screen Viewed", null);

	}

	/**
	 * To be called from the onStop() of the activity
	 * 
	 * @param strScreenName
	 *            The name of the screen for which the analytics to be logged
	 */
	public void onStop(String strScreenName) {
		// stop the analytics tracking
		TrackEvent(strScreenName, strScreenName + " Screen Stopped",
				strScreenName + " Screen Closed", null);
		// The stop event goes out before activityStop, the reverse of onStart where activityStart
		// comes before the start event.
		EasyTracker.getInstance(analyticsHelper.context).activityStop(
				analyticsHelper.activity);

	}

}
