package com.obnerix.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * Stand-in for the maker's alert ad dialog (an ad service, not rebuilt here): it is never created,
 * and only keeps the back-pressed listener that AdApplication registers.
 */
public class AISAlertDialog2 extends Dialog {

	static OnAlertBackPressedListener listener;

	public interface OnAlertBackPressedListener {
		void onAlertBackPressed(boolean isExitAppConfirmed);
	}

	public AISAlertDialog2(Context context) {
		super(context);
	}

	public static void setOnAlertBackPressedListener(OnAlertBackPressedListener backPressedListener) {
		listener = backPressedListener;
	}
}
