/*
 * Lets the user pick a place from a clearable autocomplete field and returns it to the calling
 * activity as a result. Selecting an item creates a new result intent that holds the place name. A
 * later call with coordinates adds lat and lng, sets RESULT_OK and closes the screen. The back
 * button closes the screen without a result, and an ad is attached each time the screen resumes.
 */
package com.obnerix.alvomex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.alvomex.app.AdApplication;
import com.alvomex.custom.ClearableAutoTextView;
import com.alvomex.custom.SelectionListener;

public class AddLocationActivity extends Activity implements SelectionListener{
	
	Animation buttonClickAnimation;
	ImageButton back;
	/**
	 * Created only in onItemSelection, so that call must run before onReceiveLocationInformation;
	 * each new selection replaces the previous intent and drops its extras.
	 */
	Intent sentData;
	AdApplication appObj ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_location);
		buttonClickAnimation = AnimationUtils.loadAnimation(this, R.anim.animation_scale);
		
		back = findViewById(R.id.ibBackAddLocation);
		
		appObj = (AdApplication)getApplicationContext();
		
		
		ClearableAutoTextView actv = findViewById(R.id.etSearchAutoComplete);
		actv.setSelectionListener(this);
		
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				v.startAnimation(buttonClickAnimation);
				finish();
			}
		});
	}

	@Override
	public void onItemSelection(ClearableAutoTextView.DisplayStringInterface selectedItem) {
		String locationToSend = selectedItem.getDisplayString();
		
		Log.e("OnItemSelected", "Selected item is :"+locationToSend);
		sentData = new Intent();
		sentData.putExtra("locationName", locationToSend);
		
	}
	
	public void onReceiveLocationInformation(double lat , double lng){
		sentData.putExtra("lat", lat);
		sentData.putExtra("lng", lng);
		
		// finish only asks for the activity to close, so the log line after it still runs.
		setResult(RESULT_OK,sentData);
		finish();
		
		
		Log.e("LatLong Info", "Lat : "+lat+ " Long : "+lng);
		
		
	}
	
	void loadAd() {
        LinearLayout adLayout = findViewById(R.id.adLayout);
        appObj.setAdToLayout(adLayout, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (appObj != null) {
            loadAd();
        }
    }
    @Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
