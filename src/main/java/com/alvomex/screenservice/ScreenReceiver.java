/*
 * Keeps a screen-on flag in the app's package-named SharedPreferences: a screen-on broadcast
 * stores isScreenOn as true, while a screen-off broadcast is only logged and leaves the flag
 * unchanged.
 */
package com.alvomex.screenservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

public class ScreenReceiver extends BroadcastReceiver {
	SharedPreferences pref;
	Context context;
	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		
		pref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		
		// Screen is turned on
		if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
			Log.e(getClass().getSimpleName(), "Screen On");
			// commit writes synchronously before onReceive returns.
			pref.edit().putBoolean("isScreenOn", true).commit();
		}
		
		// Screen is turned off
		if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
			Log.e(getClass().getSimpleName(), "Screen Off");
		}
	}

}
