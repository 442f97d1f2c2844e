/*
 * Holds app-wide settings as static fields shared across the whole process. Most are non-final, so
 * any class can overwrite them at runtime, and the unassigned String fields start as null until
 * some code sets them. The final fields are fixed key strings and a timeout value.
 */
package com.brabelor.fiftytopnurseryrhymes;

public final class AppConstants {
	public static final int DEFAULT_TIMEOUT_INTERVAL_S = 10;
	/**
	 * Both ID fields hold their own field names as text, not ad unit values; the real unit IDs go
	 * into the two null fields below.
	 */
	public static String ADMOB_BANNER_ID = "ADMOB_BANNER_ID";
	public static String ADMOB_INTERSTITIALS_ID = "ADMOB_INTERSTITIALS_ID";
	public static String ADMOB_BANNER_AD_UNIT_ID;
	public static String ADMOB_INTERSTITIAL_AD_UNIT_ID;
    /**
     * Boolean flags here default to false except bStartAdShown, which starts true.
     */
    public static boolean bNewVersion = false;

	public static String strAge;
	public static String strCity;
	public static String strGender;
	public static String strLocation;

	// internet connection
	public static String NetworkNotAvailable = "Internet connection not available";

	public static String BilledSuccess = "BilledSuccess";

	/**
	 * Starts true while APP_PURCHASED starts false.
	 */
	public static boolean bStartAdShown = true;
	public static boolean APP_PURCHASED = false;
	public static String strPayeeName;
	public static String bCreditVidya;

	/**
	 * The entry and exit video URL fields stay null while their flags are false unless code
	 * assigns them.
	 */
	public static boolean bVideoAdEntryActive = false;
	public static String strVideoEntryUrl;
	public static String strVideoEntryClickUrl;

	public static boolean bVideoAdExitActive = false;
	public static String strVideoExitUrl;
	public static String strVideoExitClickUrl;

	/**
	 * Mutable like the other flags, so its value depends on which code last wrote it.
	 */
	public static boolean bCampaignActive = false;
	public static boolean bAudioAdActive = false;

	public static String strAudioAdThumb;
	public static String strAudioAdUrl;
	public static String strAudioAdClickUrl;
	public static String strLanguage;
	public static String strHourDay;
	public static String strDeviceDetails;
	public static String strAmount;
	public static String strEmailAddress;

	// Store Your app Receiver ApplicationID
	public static final String PREF_KEY_RECEIVER_APPLICATION_ID = "receiver_application_id_pref";
	// Store the Command URL
	public static final String PREF_KEY_MEDIA_URL = "media_list_url_pref";
	// Store Your Stop Command
	public static final String PREF_KEY_STOP_APP = "stop_app_pref";
	// Store Your Relaunch Command
	public static final String PREF_KEY_RELAUNCH_APP = "relaunch_app_pref";
	//key for sign cofirmation
	public static final String SIGN_IN_DONE = "SIGN_IN_DONE";
 
}
