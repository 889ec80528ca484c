package com.obnerix.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * Stand-in for the maker's alert ad dialog (an ad service, not rebuilt here):
 * it is never created or shown, so the back-pressed listener that AdApplication registers is
 * never called.
 */
public class AISAlertDialog2 extends Dialog {

	public interface OnAlertBackPressedListener {
		void onAlertBackPressed(boolean isExitAppConfirmed);
	}

	public AISAlertDialog2(Context context) {
		super(context);
	}

	public static void setOnAlertBackPressedListener(OnAlertBackPressedListener backPressedListener) {
	}
}
