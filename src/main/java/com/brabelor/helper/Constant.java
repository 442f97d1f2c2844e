package com.brabelor.helper;

/**
 * Values shared across the screens: the song now playing, common messages and the switches the
 * AppController timers turn off for 30 seconds.
 */
public class Constant {

	public static int iIndex = 0;
	public static String strNowPlaying = "";
	public static boolean bSongPlaying = false;
	public static boolean isActivityisRunning = false;

	public static String ApplicationName = "Top Nursery Rhymes";
	public static String SongDataNotAvailable = "Song data is not available. Please try again later.";
	public static String NetworkErrorMessage = "Internet connection is not available. Please try again later.";

	public static boolean VMAX_TimeBased_Interstitial_Active = true;
	public static boolean VMAX_Video_Interstitial_Active = true;
	public static boolean VMAX_PlayerAutoDismiss_NativeAd_Active = true;
	public static boolean VMAX_StoriesDetailFooter_NativeAd_Active = true;
	public static boolean VMAX_BetweenDetailStories_NativeAd_Active = true;
	public static boolean VMAX_BetweenGridView_NativeAd_Active = true;
}
