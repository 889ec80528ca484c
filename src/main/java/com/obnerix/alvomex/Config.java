package com.obnerix.alvomex;

import com.obnerix.dialog.CommanUtils;

public class Config {
	/**
	 * Sets the global ad and feature flags read through CommanUtils, so it has to run before those
	 * flags are used.
	 */
	public static void init(){
		CommanUtils.enableTimerInterstitialAd =  true;//For interstitialAd based on timer interval.
		// 30 * 1000 = 30000 ms, so 30 seconds between timer-driven interstitials.
		CommanUtils.INTERSTITIAL_INTERVAL_IN_MILLISECONDS = 30 * 1000;
		CommanUtils.isDesignedForFamily = false;
		CommanUtils.enableCountOnClickInterstitialAd=false;//For interstitialAd based on Frequency of clicked count.
		CommanUtils.INTERSTITIAL_INTERVAL_IN_NUMBER_OF_CLICKS =5;
		CommanUtils.enableAdmob = true;
		CommanUtils.enableInterstitial = true;
		CommanUtils.enableAisPromotion = true;
		CommanUtils.enableScaling = true;		
		CommanUtils.enableInApp = true;
		CommanUtils.enableAdColony = false;
		CommanUtils.enableLocalNotification=true;

	}

	
}
