/*
 * Settings screen that opens the weather settings, shows an explanatory dialog for the time
 * option, and stores the hide-seconds switch as the "HideSeconds" preference. onCreate loads the
 * stored value into the switch before attaching the change listener. From then on, each flip of
 * the switch writes "1" or "0" to the preference immediately. The back arrow finishes without
 * returning a result.
 */
package com.obnerix.alvomex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.kyleduo.switchbutton.SwitchButton;
import com.alvomex.app.AdApplication;

/**
 * An {@link Activity} that shows weather, time and hide-seconds settings.
 *
 */
public class SettingsActivity extends Activity  implements View.OnClickListener {
	
	ImageButton back;
	LinearLayout hideSecondsButton,weatherButton,timeButton;
	SwitchButton hideSecondsToggle;
	AdApplication appObj;
	/**
	 * Preference text as read: "1" means hide seconds, "0" means show them.
	 */
	String hideOrNot="";
	Animation buttonClickAnimation;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_activity);
		
		buttonClickAnimation = AnimationUtils.loadAnimation(this,
                R.anim.animation_scale);
		
		appObj = (AdApplication) getApplicationContext();
		
		//Find views
		back = findViewById(R.id.ibBackSettings);
		weatherButton = findViewById(R.id.weatherClick);
		timeButton = findViewById(R.id.timeClick);
		hideSecondsButton = findViewById(R.id.hideClick);
		hideSecondsToggle = findViewById(R.id.tbHideSeconds);
		
		//set onclick button
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				v.startAnimation(buttonClickAnimation);
				finish();
			}
		});
		
		
		//Get current value from sharedpreference
		hideOrNot = Constant.getValueFromPreference(this, "HideSeconds");
		
		// A missing or empty value is treated as a first run: hiding seconds becomes the default
		// and "1" is written to the preference.
		if(hideOrNot == null || hideOrNot.equals("")){
			//No value stored yet: default to hiding seconds
			hideSecondsToggle.setChecked(true);
			Constant.setValueToPreference(this, "HideSeconds", "1");
			hideOrNot = Constant.getValueFromPreference(this, "HideSeconds");
			
		}else{
			// Any value other than "1" or "0" leaves the switch as the layout set it.
			if(hideOrNot.equals("1"))
				hideSecondsToggle.setChecked(true);
			else if(hideOrNot.equals("0"))
				hideSecondsToggle.setChecked(false);
		}
		
		
		weatherButton.setOnClickListener(this);
		timeButton.setOnClickListener(this);
		// Attached after the initial setChecked calls, so loading the stored value does not write
		// it back to the preference.
		hideSecondsToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(hideSecondsToggle.isChecked()){
					Constant.setValueToPreference(SettingsActivity.this,"HideSeconds", "1");
					
				}else{
					Constant.setValueToPreference(SettingsActivity.this,"HideSeconds", "0");
				}
			}
		});
	}
	
	//On Click
	@Override
	public void onClick(View view) {
		view.startAnimation(buttonClickAnimation);
		// Only the weather and time rows are registered with this listener; the back arrow has its
		// own handler.
		switch(view.getId()){
			case R.id.weatherClick:
				//Open WeatherSetting Activity
				Intent openWeather = new Intent(this,WeatherSettingActivity.class);
				startActivity(openWeather);
				break;
			
			case R.id.timeClick:
				// Show note dialog
				new AlertDialog.Builder(this)
				.setTitle(getResources().getString(R.string.time_note_title))
				.setMessage(getResources().getString(R.string.time_note))
				.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
					  @Override
					  public void onClick(DialogInterface dialog, int which) { 
						  dialog.dismiss();
					  }
				}).create().show();
				
				break;
		}
	}
	
	void loadAd() {

		LinearLayout adLayout = findViewById(R.id.adLayout);

		// Call method setAdToLayout, set parameter adLayout
		appObj.setAdToLayout(adLayout, this);

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// The ad is refreshed on every resume, for example when returning from the weather
		// settings screen.
		if(appObj != null)
			loadAd();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}
}
