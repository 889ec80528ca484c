package com.obnerix.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * Stand-in for the maker's home ad dialog (an ad service, not rebuilt here):
 * it is never created or shown, so the back-pressed listener that AdApplication registers is
 * never called.
 */
public class AISHomeDialog extends Dialog {

	public interface OnHomeDialogBackPressedListener {
		void onHomeDialogBackPressed(boolean isExitAppConfirmed);
	}

	public AISHomeDialog(Context context) {
		super(context);
	}

	public static void setOnHomeDialogBackPressedListener(OnHomeDialogBackPressedListener backPressedListener) {
	}
}
