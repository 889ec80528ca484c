/*
 * Lists the stored alarms and lets the user open CreateAlarmActivity to add one. It keeps the
 * alarm broadcast receiver enabled only while the list has entries. onCreate reads all alarms from
 * DatabaseHandler and fills the list. onResume runs after onCreate and on every return from the
 * create screen; it reads the alarms again, rebuilds the adapter and switches AlarmReceiver on or
 * off. The empty-list hint is visible exactly when the loaded list has no alarms.
 */
package com.obnerix.alvomex;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obnerix.database.Alarm;
import com.obnerix.database.DatabaseHandler;
import com.alvomex.adapter.AlarmListAdapter;
import com.alvomex.app.AdApplication;
import com.alvomex.receiver.AlarmReceiver;

import java.util.List;

public class AlarmActivity extends Activity {
	
	/**
	 * Request code for the create-alarm screen; the list picks up a new alarm through the reload
	 * in onResume rather than from the returned result.
	 */
	private static final int CREATE_ALARM_REQUEST_CODE=5858;
	private List<Alarm> alarmList;
	private DatabaseHandler db;
	ListView lvAlarm;
	ImageButton plus ,back;
	Animation buttonClickAnimation;
	AlarmListAdapter adapter;
	AdApplication appObj ;
	TextView tvNoAlarm;
    

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarm);
		buttonClickAnimation = AnimationUtils.loadAnimation(this, R.anim.animation_scale);
		appObj = (AdApplication)getApplicationContext();
		back=findViewById(R.id.btn_back);
		plus = findViewById(R.id.btn_plus);
		lvAlarm = findViewById(R.id.lvAlarmList);
		tvNoAlarm=findViewById(R.id.tvNoAlarmsHint);
		db = new DatabaseHandler(this);
        alarmList = db.getAllAlarms();
		
		
		
		plus.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				v.startAnimation(buttonClickAnimation);
				Intent createAlarm = new Intent(AlarmActivity.this, CreateAlarmActivity.class);
				startActivityForResult(createAlarm, CREATE_ALARM_REQUEST_CODE);
			}
		});
		
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				v.startAnimation(buttonClickAnimation);
				finish();
			}
		});
		if(alarmList.size()==0){
			tvNoAlarm.setVisibility(View.VISIBLE);
			
		}
		else{
			tvNoAlarm.setVisibility(View.GONE);
		}
	     adapter = new AlarmListAdapter(this, alarmList);
		 lvAlarm.setAdapter(adapter);
	}
	
	void loadAd() {
        LinearLayout adLayout = findViewById(R.id.adLayout);
        appObj.setAdToLayout(adLayout, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("AlarmActivity", "Called OnResume of AlarmActivity");
        /**
         * loadAd called onResume so the ad is loaded again on every return to the activity.
         */
        if (appObj != null) {
            loadAd();
        }
        
        // alarmList is assigned in onCreate, so this branch runs on each resume once creation has
        // loaded the list; a fresh adapter replaces the old one instead of updating it in place.
        if(alarmList!=null){
        	Log.e("AlarmActivity", "Alarm List is not null");
            alarmList = db.getAllAlarms();
            if (alarmList.size() == 0) {
                tvNoAlarm.setVisibility(View.VISIBLE);
            } else {
                tvNoAlarm.setVisibility(View.GONE);
            }
            adapter = new AlarmListAdapter(this, alarmList);
            lvAlarm.setAdapter(adapter);
            // Example: after the last alarm is removed, getCount is 0 and the receiver is
            // disabled, so it gets no broadcasts until a later resume finds at least one alarm.
            if (lvAlarm.getCount() <= 0) {
                disableBroadcastReceiver();
            }else{
            	enableBroadcastReceiver();
            }

        }
    }
    
    public void disableBroadcastReceiver(){
    	Log.e("Disable Receiver Called","Disable Receiver Called");
    	ComponentName receiver = new ComponentName(this, AlarmReceiver.class);
    	PackageManager pm = getPackageManager();

    	// DONT_KILL_APP keeps the running process alive while the component state changes; the
    	// chosen state stays in effect across restarts until it is set again.
    	pm.setComponentEnabledSetting(receiver,
    	        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
    	        PackageManager.DONT_KILL_APP);
    }
    
    public void enableBroadcastReceiver(){
    	Log.e("Enable Receiver Called","Enable Receiver Called");
    	ComponentName receiver = new ComponentName(this, AlarmReceiver.class);
    	PackageManager pm = getPackageManager();

    	pm.setComponentEnabledSetting(receiver,
    	        PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
    	        PackageManager.DONT_KILL_APP);
    }

	@Override
	protected void onDestroy() {
		 super.onDestroy();
	}
	
	

}
