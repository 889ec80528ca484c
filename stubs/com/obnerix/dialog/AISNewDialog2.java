package com.obnerix.dialog;

import android.content.Context;

/**
 * Stand-in for the maker's ad dialog library (an ad service, not rebuilt here): no ad dialog is
 * ever set up, every status is false and nothing is shown, so the app takes its own paths (exit
 * dialog, store links).
 */
public class AISNewDialog2 {

	public static int moreAdType;
	public static int backAdType;
	public static AISDialog2 aisMoreApps;
	public static AISImageDialog2 aisImage;
	public static AISAlertDialog2 aisAlertDialog;

	public static void setupDialog(Context context, String packageName, String store) {
	}

	public static boolean getHomeStatus() {
		return false;
	}

	public static boolean getMainStatus() {
		return false;
	}

	public static boolean getMoreStatus() {
		return false;
	}

	public static void showHomeAd(Context context) {
	}

	public static void showMainAd(Context context) {
	}

	public static void showMoreAd(Context context) {
	}
}
