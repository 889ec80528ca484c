package com.jalbevia.aispromotion;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the maker's promotion and ad library (an ad service, not rebuilt here): it keeps
 * the store setting and never loads or shows an ad, so no banner ever reaches the app.
 */
public class AisPromotion {

	public static String myStore = "";

	public interface PromotionAdLoadedListener {
		void onAdLoaded(boolean isLoaded, View banner, int width, int height);
	}

	public static void setupAdmob(String adUnitId) {
	}

	public static void setInterstitialId(String adUnitId) {
	}

	public static void setOnPromotionAdLoadedListener(PromotionAdLoadedListener listener) {
	}

	public static void showFullAd(Context context) {
	}

	public static void showInterstitialAd(Context context) {
	}

	public static void destroy() {
	}
}
