package com.obnerix.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * Stand-in for the maker's more-apps ad dialog (an ad service, not rebuilt here):
 * it is never created or shown, so the back-pressed listener that AdApplication registers is
 * never called.
 */
public class AISDialog2 extends Dialog {

	public interface OnDialogBackPressedListener {
		void onDialogBackPressed(boolean isExitAppConfirmed);
	}

	public AISDialog2(Context context) {
		super(context);
	}

	public static void setOnDialogBackPressedListener(OnDialogBackPressedListener backPressedListener) {
	}
}
