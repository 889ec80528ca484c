package com.obnerix.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * Stand-in for the maker's image ad dialog (an ad service, not rebuilt here):
 * it is never created or shown, so the back-pressed listener that AdApplication registers is
 * never called.
 */
public class AISImageDialog2 extends Dialog {

	public interface OnImageBackPressedListener {
		void onImageBackPressed(boolean isExitAppConfirmed);
	}

	public AISImageDialog2(Context context) {
		super(context);
	}

	public static void setOnImageBackPressedListener(OnImageBackPressedListener backPressedListener) {
	}
}
