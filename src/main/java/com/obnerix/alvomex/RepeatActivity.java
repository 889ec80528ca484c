/*
 * Lets the user pick the days an alarm repeats on and returns that choice to the calling activity
 * as a result. onCreate reads the current choice from the launching intent, marks the matching
 * preset radio button and day toggles, then wires one shared change listener to all seven day
 * toggles. That listener rewrites the summary text and keeps the presets in step with the days,
 * while the preset click handlers set the days in bulk. The isClickedFromGroup flag is shared
 * between these two paths so they don't undo each other. Leaving by the back arrow or the system
 * back key builds the same result intent and finishes.
 */
package com.obnerix.alvomex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alvomex.app.AdApplication;

import java.util.ArrayList;

/**
 * An {@link Activity} that provide options showing repeat
 * 
 */
public class RepeatActivity extends Activity implements View.OnClickListener{
	
	ImageButton back;
	RadioGroup rgRepeat;
	RadioButton rbEveryday,rbWeekday,rbWeekends;
	ToggleButton mon,tue,wed,thu,fri,sat,sun;
	/**
	 * Repeat code received from the caller: 1 everyday, 2 weekdays, 3 weekends, 4 never, 5 custom
	 * days.
	 */
	int repeatType;
	/**
	 * Only read when repeatType is 5, where it is searched for the capitalized day tokens "Mon" to
	 * "Sun".
	 */
	String repeatString="";
	
	/**
	 * True only while a preset click handler is setting the day toggles, so the change listener
	 * updates the summary text but leaves the radio buttons alone.
	 */
	private boolean isClickedFromGroup=false;
	Intent dataIntent;
	
	AdApplication appObj;
	Animation buttonClickAnimation;
	TextView displayInfo;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_repeat);
		
		buttonClickAnimation = AnimationUtils.loadAnimation(this,
				R.anim.animation_scale);
		
		appObj = (AdApplication) getApplicationContext();
		
		//get data from the calling activity
		dataIntent = getIntent();
		// A missing extra defaults to 4, which leaves every preset and every day unchecked.
		repeatType = dataIntent.getIntExtra("repeatType", 4);
		repeatString = dataIntent.getStringExtra("repeatString");
		
		//Init views
		rgRepeat = findViewById(R.id.radioGroup);
		rbEveryday = findViewById(R.id.rbEveryday);
		rbWeekday = findViewById(R.id.rbWeekdays);
		rbWeekends = findViewById(R.id.rbWeekend);
		
		mon = findViewById(R.id.tbMonday);
		tue = findViewById(R.id.tbTuesday);
		wed = findViewById(R.id.tbWednesday);
		thu = findViewById(R.id.tbThursday);
		fri = findViewById(R.id.tbFriday);
		sat = findViewById(R.id.tbSaturday);
		sun = findViewById(R.id.tbSunday);
		back = findViewById(R.id.backRepeat);
		
		displayInfo = findViewById(R.id.tvDisplayInfo);
		
		//Set info for repeat (1 everyday, 2 weekdays, 3 weekends, 4 never, 5 custom days)
		if(repeatType == 1){
			rbEveryday.setChecked(true);
			rbWeekday.setChecked(false);
			rbWeekends.setChecked(false);
			isClickedFromGroup = false;
			
			mon.setChecked(true);
			tue.setChecked(true);
			wed.setChecked(true);
			thu.setChecked(true);
			fri.setChecked(true);
			sat.setChecked(true);
			sun.setChecked(true);
			
		}else if(repeatType == 2){
			rbEveryday.setChecked(false);
			rbWeekday.setChecked(true);
			rbWeekends.setChecked(false);
			isClickedFromGroup = false;
			
			mon.setChecked(true);
			tue.setChecked(true);
			wed.setChecked(true);
			thu.setChecked(true);
			fri.setChecked(true);
			sat.setChecked(false);
			sun.setChecked(false);
		}else if(repeatType == 3){
			rbEveryday.setChecked(false);
			rbWeekday.setChecked(false);
			rbWeekends.setChecked(true);
			isClickedFromGroup = false;
			
			mon.setChecked(false);
			tue.setChecked(false);
			wed.setChecked(false);
			thu.setChecked(false);
			fri.setChecked(false);
			sat.setChecked(true);
			sun.setChecked(true);
		}else if(repeatType == 4){
			rbEveryday.setChecked(false);
			rbWeekday.setChecked(false);
			rbWeekends.setChecked(false);
			isClickedFromGroup = false;
			
			mon.setChecked(false);
			tue.setChecked(false);
			wed.setChecked(false);
			thu.setChecked(false);
			fri.setChecked(false);
			sat.setChecked(false);
			sun.setChecked(false);
		}else if(repeatType == 5){
			// Case-sensitive substring test, so a stored "Mon,Fri" checks only Monday and Friday;
			// the preset radio buttons are not touched in this branch.
			if(repeatString.contains("Mon"))
				mon.setChecked(true);
			if(repeatString.contains("Tue"))
				tue.setChecked(true);
			if(repeatString.contains("Wed"))
				wed.setChecked(true);
			if(repeatString.contains("Thu"))
				thu.setChecked(true);
			if(repeatString.contains("Fri"))
				fri.setChecked(true);
			if(repeatString.contains("Sat"))
				sat.setChecked(true);
			if(repeatString.contains("Sun"))
				sun.setChecked(true);
		}
		
		//Change selected in radiogroup when change from togglebutton and vice versa
		
		CompoundButton.OnCheckedChangeListener changeListener = new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Branches are tested from most to least specific; a day set that matches no
				// preset falls to the custom branch at the end. setChecked only calls this
				// listener when a toggle's state actually changes.
				if(mon.isChecked() && tue.isChecked() && wed.isChecked() && thu.isChecked() && fri.isChecked() && sat.isChecked() && sun.isChecked()){
					displayInfo.setText("Repeat alarm Everyday");
					// During a preset click the group already shows the chosen button, so the
					// radio buttons are not reset here.
					if(isClickedFromGroup){
						
					}else{
						rbEveryday.setChecked(true);
						rbWeekday.setChecked(false);
						rbWeekends.setChecked(false);
					}
				}else if(mon.isChecked() && tue.isChecked() && wed.isChecked() && thu.isChecked() && fri.isChecked() && sat.isChecked()==false && sun.isChecked()==false){
						displayInfo.setText("Repeat alarm for Weekdays");
						if(isClickedFromGroup){
							
						}else{
							rbEveryday.setChecked(false);
							rbWeekday.setChecked(true);
							rbWeekends.setChecked(false);
						}
					
					
				}else if(mon.isChecked()==false && tue.isChecked()==false && wed.isChecked()==false && thu.isChecked()==false && fri.isChecked()==false && sat.isChecked()==true && sun.isChecked()==true){
						displayInfo.setText("Repeat alarm on Weekend");
						if(isClickedFromGroup){
						
						}else{
							rbEveryday.setChecked(false);
							rbWeekday.setChecked(false);
							rbWeekends.setChecked(true);
						}
					
					
				}else if(mon.isChecked()==false && tue.isChecked()==false && wed.isChecked()==false && thu.isChecked()==false && fri.isChecked()==false && sat.isChecked()==false && sun.isChecked()==false){
					displayInfo.setText("Never Repeat alarm");
					if(isClickedFromGroup){
					
					}else{
						rbEveryday.setChecked(false);
						rbWeekday.setChecked(false);
						rbWeekends.setChecked(false);
					}
				}else{
					// Builds a lowercase comma list in Monday-to-Sunday order, e.g. Monday and
					// Wednesday on gives "mon,wed," and then "mon,wed" once the trailing comma is
					// removed.
					String selectedDays="";
					if(mon.isChecked()){
						selectedDays += "mon,";
					}
					if(tue.isChecked()){
						selectedDays += "tue,";
					}
					if(wed.isChecked()){
						selectedDays += "wed,";
					}
					if(thu.isChecked()){
						selectedDays += "thu,";
					}
					if(fri.isChecked()){
						selectedDays += "fri,";
					}
					if(sat.isChecked()){
						selectedDays += "sat,";
					}
					if(sun.isChecked()){
						selectedDays +="sun,";
					}
					
					if(selectedDays.startsWith(","))
						selectedDays = selectedDays.substring(1, selectedDays.length());
					
					if(selectedDays.endsWith(","))
						selectedDays = selectedDays.substring(0, selectedDays.length() -1);
					
					// Without the flag, a preset click would clear its own radio button midway.
					// For example, going from Weekends to Everyday, the first step turns Monday
					// on, which gives Mon+Sat+Sun and lands here.
					if(isClickedFromGroup){
						
					}else{
						rbEveryday.setChecked(false);
						rbWeekday.setChecked(false);
						rbWeekends.setChecked(false);
					}
					
					// Each lowercase token expands to a capitalized day name, e.g. "mon,wed"
					// becomes "Monday,Wednesday". The replacements are case-sensitive and no
					// expanded name contains a later lowercase token, so the order of the calls is
					// harmless.
					displayInfo.setText("Repeat alarm on "+selectedDays.replace("mon", "Monday").replace("tue", "Tuesday").replace("wed", "Wednesday").replace("thu", "Thursday").replace("fri", "Friday").replace("sat", "Saturday").replace("sun", "Sunday"));
				}
			}
		};
		
		mon.setOnCheckedChangeListener(changeListener);
		tue.setOnCheckedChangeListener(changeListener);
		wed.setOnCheckedChangeListener(changeListener);
		thu.setOnCheckedChangeListener(changeListener);
		fri.setOnCheckedChangeListener(changeListener);
		sat.setOnCheckedChangeListener(changeListener);
		sun.setOnCheckedChangeListener(changeListener);
		
		//Set Event Listener
		mon.setOnClickListener(this);
		tue.setOnClickListener(this);
		wed.setOnClickListener(this);
		thu.setOnClickListener(this);
		fri.setOnClickListener(this);
		sat.setOnClickListener(this);
		sun.setOnClickListener(this);
		back.setOnClickListener(this);
		rbEveryday.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				v.startAnimation(buttonClickAnimation);
				// The flag is raised before the seven setChecked calls and lowered after them, so
				// every listener call these calls trigger sees it as true.
				isClickedFromGroup=true;
				mon.setChecked(true);
				tue.setChecked(true);
				wed.setChecked(true);
				thu.setChecked(true);
				fri.setChecked(true);
				sat.setChecked(true);
				sun.setChecked(true);
				isClickedFromGroup=false;
			}
		});
		
		rbWeekday.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				v.startAnimation(buttonClickAnimation);
				isClickedFromGroup=true;
				mon.setChecked(true);
				tue.setChecked(true);
				wed.setChecked(true);
				thu.setChecked(true);
				fri.setChecked(true);
				sat.setChecked(false);
				sun.setChecked(false);
				isClickedFromGroup=false;
			}
		});
		
		rbWeekends.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				v.startAnimation(buttonClickAnimation);
				isClickedFromGroup=true;
				mon.setChecked(false);
				tue.setChecked(false);
				wed.setChecked(false);
				thu.setChecked(false);
				fri.setChecked(false);
				sat.setChecked(true);
				sun.setChecked(true);
				isClickedFromGroup=false;
			}
		});
	}
	
	/**
	 * Animates any clicked view; only the back arrow builds and returns a result.
	 */
	@Override
	public void onClick(View v) {
		v.startAnimation(buttonClickAnimation);
		// A direct toggle click should let the change listener sync the radio buttons again.
		isClickedFromGroup=false;
		switch(v.getId()){
			case R.id.backRepeat:
				ArrayList<String> tempList = new ArrayList<String>();
				int repeatType=0;
				//check the selected item
				Intent sendData = new Intent();
				// A checked preset takes priority over the individual days. "Never" (4) requires
				// every preset and every day to be off, and anything else is reported as custom
				// (5).
				if(rbEveryday.isChecked()){
					//Everyday
					tempList.add("Everyday");
					repeatType=1;
				}else if(rbWeekday.isChecked()){
					//Week days
					tempList.add("Weekdays");
					repeatType=2;
				}else if(rbWeekends.isChecked()){
					tempList.add("Weekends");
					repeatType=3;
				}else if(rbEveryday.isChecked()==false && rbWeekday.isChecked()==false && rbWeekends.isChecked()==false 
						&& mon.isChecked()==false && tue.isChecked()==false && wed.isChecked()==false && thu.isChecked()==false && fri.isChecked()==false && sat.isChecked()==false && sun.isChecked()==false){
					//Never
					tempList.add("Never");
					repeatType=4;
				}else{
					//Mon,Tue,Wed,Thu,Fri,Sat,Sun
					repeatType=5;
					
					// The list keeps Monday-to-Sunday order and uses the same tokens onCreate
					// searches for, e.g. only Tuesday and Saturday on gives repeatType 5 and
					// ["Tue","Sat"].
					if(mon.isChecked())
						tempList.add("Mon");
					if(tue.isChecked())
						tempList.add("Tue");
					if(wed.isChecked())
						tempList.add("Wed");
					if(thu.isChecked())
						tempList.add("Thu");
					if(fri.isChecked())
						tempList.add("Fri");
					if(sat.isChecked())
						tempList.add("Sat");
					if(sun.isChecked())
						tempList.add("Sun");
				}
				
				sendData.putExtra("repeatType", repeatType);
				// The value is a one-element preset name such as "Everyday" or "Never", or for
				// repeatType 5 the list of checked day tokens.
				sendData.putExtra("repeatValue",tempList);
				setResult(Activity.RESULT_OK, sendData);
				finish();
				break;
		}
	}
	
	/**
	 * Repeats the back-arrow result logic instead of calling super, so the system back key also
	 * returns RESULT_OK with the current choice; a change to the result format must be made in
	 * both places.
	 */
	@Override
	public void onBackPressed(){
		ArrayList<String> tempList = new ArrayList<String>();
		int repeatType=0;
		//check the selected item
		Intent sendData = new Intent();
		if(rbEveryday.isChecked()){
			//Everyday
			tempList.add("Everyday");
			repeatType=1;
		}else if(rbWeekday.isChecked()){
			//Week days
			tempList.add("Weekdays");
			repeatType=2;
		}else if(rbWeekends.isChecked()){
			tempList.add("Weekends");
			repeatType=3;
		}else if(rbEveryday.isChecked()==false && rbWeekday.isChecked()==false && rbWeekends.isChecked()==false 
				&& mon.isChecked()==false && tue.isChecked()==false && wed.isChecked()==false && thu.isChecked()==false && fri.isChecked()==false && sat.isChecked()==false && sun.isChecked()==false){
			//Never
			tempList.add("Never");
			repeatType=4;
		}else{
			//Mon,Tue,Wed,Thu,Fri,Sat,Sun
			repeatType=5;
			
			if(mon.isChecked())
				tempList.add("Mon");
			if(tue.isChecked())
				tempList.add("Tue");
			if(wed.isChecked())
				tempList.add("Wed");
			if(thu.isChecked())
				tempList.add("Thu");
			if(fri.isChecked())
				tempList.add("Fri");
			if(sat.isChecked())
				tempList.add("Sat");
			if(sun.isChecked())
				tempList.add("Sun");
		}
		
		sendData.putExtra("repeatType", repeatType);
		sendData.putExtra("repeatValue",tempList);
		setResult(Activity.RESULT_OK, sendData);
		finish();
		
	}

	/**
	 * Finds the ad container in the current layout and hands it, with this activity, to the
	 * application object.
	 */
	void loadAd() {

		LinearLayout adLayout = findViewById(R.id.adLayout);

		// Call method setAdToLayout, set parameter adLayout
		appObj.setAdToLayout(adLayout, this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// The ad is loaded again on every resume, not only on the first launch.
		if(appObj != null)
			loadAd();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

}
