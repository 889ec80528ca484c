/*
 * Activity that finishes as soon as it is created, showing nothing.
 */
package com.alvomex.custom;

import android.app.Activity;
import android.os.Bundle;

public class RefreshScreen extends Activity
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		finish();
	}

}
