package com.obnerix.dialog;

/**
 * Stand-in for the maker's ad dialog library: the feature flags that Config sets and
 * AdApplication reads.
 */
public class CommanUtils {
	public static boolean enableTimerInterstitialAd;
	public static long INTERSTITIAL_INTERVAL_IN_MILLISECONDS;
	public static boolean isDesignedForFamily;
	public static boolean enableCountOnClickInterstitialAd;
	public static int INTERSTITIAL_INTERVAL_IN_NUMBER_OF_CLICKS;
	public static boolean enableAdmob;
	public static boolean enableInterstitial;
	public static boolean enableAisPromotion;
	public static boolean enableScaling;
	public static boolean enableInApp;
	public static boolean enableAdColony;
	public static boolean enableLocalNotification;
}
