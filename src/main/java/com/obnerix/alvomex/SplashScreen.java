/*
 * Shows a splash layout, asks the application object to load a promotion, then opens
 * AlvoMexActivity after a one-second delay and closes itself.
 */
package com.obnerix.alvomex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.alvomex.app.AdApplication;

public class SplashScreen extends Activity {

	Handler mHandler = new Handler();
	Runnable mRunnable = new Runnable() {

			@Override
			public void run() {
				Intent i = new Intent(getApplicationContext(), AlvoMexActivity.class);
				startActivity(i);
				finish();
			}
		};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_screen);
		AdApplication appObj = (AdApplication) getApplication();
		appObj.loadAisPromotion(SplashScreen.this);
		 mHandler.postDelayed(mRunnable, 1000);
		
	}
	@Override
	protected void onPause() {
		
		super.onPause();
		// Leaving the splash before the delay ends cancels the pending launch and finishes it, so
		// the main activity does not open.
		mHandler.removeCallbacks(mRunnable);
		finish();
	}

}
