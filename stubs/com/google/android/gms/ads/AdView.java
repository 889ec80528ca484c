package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the Google Mobile Ads banner view (an ad service, not rebuilt here): a plain view
 * that loads nothing.
 */
public class AdView extends View {

	public AdView(Context context) {
		super(context);
	}

	public void destroy() {
	}
}
