/*
 * Lets the user pick one snooze length from a fixed list and returns it to the calling activity.
 * The current label arrives as the "snooze_val" extra and chooses which tick mark starts out
 * visible. Tapping a row moves the tick to it. The ticks' visibility is the only record of the
 * choice: the back button and the system back action both read the first visible tick and return
 * its string resource text as the "Minutes" extra with RESULT_OK. An ad is attached to the ad
 * layout on every resume.
 */
package com.obnerix.alvomex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alvomex.app.AdApplication;

public class SnoozeTimeActivity extends Activity implements View.OnClickListener {

	/**
	 * Scale animation from R.anim.animation_scale, played on the back button and each tapped row
	 * as touch feedback.
	 */
	Animation buttonClickAnimation;
	ImageButton back;
	/**
	 * Tappable rows, one per choice; each is wired to this activity's onClick.
	 */
	LinearLayout noSnooze, two, five, ten, fifteen,twenty, thirty;
	/**
	 * Tick marks, one per row; whichever one is visible is the selected value, since no other
	 * field tracks it.
	 */
	ImageView tickNoSnooze, tick2, tick5,tick10, tick15, tick20, tick30;
	AdApplication appObj;
	String snoozeValue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_snooze_time);
		buttonClickAnimation = AnimationUtils.loadAnimation(this, R.anim.animation_scale);
		appObj = (AdApplication) getApplicationContext();
		
		// Label chosen before this screen opened; it is matched against string resources, so the
		// caller must pass the same resource text used here.
		snoozeValue = getIntent().getStringExtra("snooze_val"); 
		back = findViewById(R.id.btn_back_snooze);
		
		noSnooze = findViewById(R.id.noSnoozeClicked);
		two = findViewById(R.id.twoClicked);
		five = findViewById(R.id.fiveClicked);
		ten = findViewById(R.id.tenClicked);
		fifteen = findViewById(R.id.fifteenClicked);
		twenty = findViewById(R.id.twentyClicked);
		thirty = findViewById(R.id.thirtyClicked);

		tickNoSnooze = findViewById(R.id.tickNoSnooze);
		tick2 = findViewById(R.id.tick2);
		tick5 = findViewById(R.id.tick5);
		tick10 = findViewById(R.id.tick10);
		tick15 = findViewById(R.id.tick15);
		tick20 = findViewById(R.id.tick20);
		tick30 = findViewById(R.id.tick30);

		// All seven rows share one listener, and onClick tells them apart by view id.
		noSnooze.setOnClickListener(this);
		two.setOnClickListener(this);
		five.setOnClickListener(this);
		ten.setOnClickListener(this);
		fifteen.setOnClickListener(this);
		twenty.setOnClickListener(this);
		thirty.setOnClickListener(this);
		
		// Preselect the incoming label's row by comparing it with each resource string in turn; if
		// it matches none, every tick keeps the visibility set in the layout.
		if (snoozeValue.equals(getResources().getString(R.string.no_snooze))) {
			tickNoSnooze.setVisibility(View.VISIBLE);
			tick2.setVisibility(View.INVISIBLE);
			tick5.setVisibility(View.INVISIBLE);
			tick10.setVisibility(View.INVISIBLE);
			tick15.setVisibility(View.INVISIBLE);
			tick20.setVisibility(View.INVISIBLE);
			tick30.setVisibility(View.INVISIBLE);
		}   else if (snoozeValue.equals(getResources().getString(R.string.twomin))) {
			tick2.setVisibility(View.VISIBLE);
			tick5.setVisibility(View.INVISIBLE);
			tick10.setVisibility(View.INVISIBLE);
			tick15.setVisibility(View.INVISIBLE);
			tick20.setVisibility(View.INVISIBLE);
			tick30.setVisibility(View.INVISIBLE);
			tickNoSnooze.setVisibility(View.INVISIBLE);
		} else if (snoozeValue.equals(getResources().getString(R.string.fivemin))) {
			tick5.setVisibility(View.VISIBLE);
			tick2.setVisibility(View.INVISIBLE);
			tick10.setVisibility(View.INVISIBLE);
			tick15.setVisibility(View.INVISIBLE);
			tick20.setVisibility(View.INVISIBLE);
			tick30.setVisibility(View.INVISIBLE);
			tickNoSnooze.setVisibility(View.INVISIBLE);
		} else if (snoozeValue.equals(getResources().getString(R.string.tenmin))) {
			tick10.setVisibility(View.VISIBLE);
			tick2.setVisibility(View.INVISIBLE);
			tick5.setVisibility(View.INVISIBLE);
			tick15.setVisibility(View.INVISIBLE);
			tick20.setVisibility(View.INVISIBLE);
			tick30.setVisibility(View.INVISIBLE);
			tickNoSnooze.setVisibility(View.INVISIBLE);
		} else if (snoozeValue.equals(getResources().getString(R.string.fifteenmin))) {
			tick15.setVisibility(View.VISIBLE);
			tick2.setVisibility(View.INVISIBLE);
			tick5.setVisibility(View.INVISIBLE);
			tick10.setVisibility(View.INVISIBLE);
			tick20.setVisibility(View.INVISIBLE);
			tick30.setVisibility(View.INVISIBLE);
			tickNoSnooze.setVisibility(View.INVISIBLE);
		} else if (snoozeValue.equals(getResources().getString(R.string.twentymin))) {
			tick20.setVisibility(View.VISIBLE);
			tick2.setVisibility(View.INVISIBLE);
			tick5.setVisibility(View.INVISIBLE);
			tick10.setVisibility(View.INVISIBLE);
			tick15.setVisibility(View.INVISIBLE);
			tickNoSnooze.setVisibility(View.INVISIBLE);
		} else if (snoozeValue.equals(getResources().getString(R.string.thirtymin))) {
			tick30.setVisibility(View.VISIBLE);
			tick2.setVisibility(View.INVISIBLE);
			tick5.setVisibility(View.INVISIBLE);
			tick10.setVisibility(View.INVISIBLE);
			tick15.setVisibility(View.INVISIBLE);
			tick20.setVisibility(View.INVISIBLE);
			tickNoSnooze.setVisibility(View.INVISIBLE);
		} 
		
		// The on-screen back button animates, then turns the visible tick back into its label and
		// returns it, just as onBackPressed does.
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				v.startAnimation(buttonClickAnimation);
				String snoozeText = "";
				// Checks run 2, 5, 10, 15, 20, 30, then no snooze, so if several ticks are visible
				// the earliest in that order is returned; if none is visible, the extra carries
				// the value set on the line above.
				if (tick2.getVisibility() == View.VISIBLE) {
					snoozeText = getString(R.string.twomin);
				} else if (tick5.getVisibility() == View.VISIBLE) {
					snoozeText = getString(R.string.fivemin);
				} else if (tick10.getVisibility() == View.VISIBLE) {
					snoozeText = getString(R.string.tenmin);
				}  else if (tick15.getVisibility() == View.VISIBLE) {
					snoozeText = getString(R.string.fifteenmin);
				}   else if (tick20.getVisibility() == View.VISIBLE) {
					snoozeText = getString(R.string.twentymin);
				} else if (tick30.getVisibility() == View.VISIBLE) {
					snoozeText = getString(R.string.thirtymin);
				} else if (tickNoSnooze.getVisibility() == View.VISIBLE) {
					snoozeText = getString(R.string.no_snooze);
				}      
				
				Intent i = new Intent();
				i.putExtra("Minutes", snoozeText);
				// RESULT_OK is sent even when the user changed nothing, so the caller always
				// receives a label.
				setResult(Activity.RESULT_OK, i);
				finish();
			}
		});

	} 
	
	@Override
	public void onBackPressed() {
		String snoozeText = "";
		if (tick2.getVisibility() == View.VISIBLE) {
			snoozeText = getString(R.string.twomin);
		} else if (tick5.getVisibility() == View.VISIBLE) {
			snoozeText = getString(R.string.fivemin);
		} else if (tick10.getVisibility() == View.VISIBLE) {
			snoozeText = getString(R.string.tenmin);
		} else if (tick15.getVisibility() == View.VISIBLE) {
			snoozeText = getString(R.string.fifteenmin);
		} else if (tick20.getVisibility() == View.VISIBLE) {
			snoozeText = getString(R.string.twentymin);
		} else if (tick30.getVisibility() == View.VISIBLE) {
			snoozeText = getString(R.string.thirtymin);
		} else if (tickNoSnooze.getVisibility() == View.VISIBLE) {
			snoozeText = getString(R.string.no_snooze);
		}      
		
		Intent i = new Intent();
		i.putExtra("Minutes", snoozeText);
		setResult(Activity.RESULT_OK, i);
		finish(); 
	}

	@Override
	public void onClick(View v) {
		// Plays the feedback animation, then shows only the tapped row's tick and hides the other
		// six, keeping one tick visible.
		v.startAnimation(buttonClickAnimation);
		switch (v.getId()) {
		case R.id.noSnoozeClicked:
			tickNoSnooze.setVisibility(View.VISIBLE);

			tick2.setVisibility(View.INVISIBLE);
			tick5.setVisibility(View.INVISIBLE);
			tick10.setVisibility(View.INVISIBLE);
			tick15.setVisibility(View.INVISIBLE);
			tick20.setVisibility(View.INVISIBLE);
			tick30.setVisibility(View.INVISIBLE);
			break;
		case R.id.twoClicked:
			tick2.setVisibility(View.VISIBLE);
			
			tick5.setVisibility(View.INVISIBLE);
			tick10.setVisibility(View.INVISIBLE);
			tick15.setVisibility(View.INVISIBLE);
			tick20.setVisibility(View.INVISIBLE);
			tick30.setVisibility(View.INVISIBLE);
			tickNoSnooze.setVisibility(View.INVISIBLE);
			break;
		case R.id.fiveClicked:
			tick5.setVisibility(View.VISIBLE);
			

			tick2.setVisibility(View.INVISIBLE);
			tick10.setVisibility(View.INVISIBLE);
			tick15.setVisibility(View.INVISIBLE);
			tick20.setVisibility(View.INVISIBLE);
			tick30.setVisibility(View.INVISIBLE);
			tickNoSnooze.setVisibility(View.INVISIBLE);
			break;
		case R.id.tenClicked:
			tick10.setVisibility(View.VISIBLE);
			

			tick2.setVisibility(View.INVISIBLE);
			tick5.setVisibility(View.INVISIBLE);
			tick15.setVisibility(View.INVISIBLE);
			tick20.setVisibility(View.INVISIBLE);
			tick30.setVisibility(View.INVISIBLE);
			tickNoSnooze.setVisibility(View.INVISIBLE);
			break;
		case R.id.fifteenClicked:
			tick15.setVisibility(View.VISIBLE);
			

			tick2.setVisibility(View.INVISIBLE);
			tick5.setVisibility(View.INVISIBLE);
			tick10.setVisibility(View.INVISIBLE);
			tick20.setVisibility(View.INVISIBLE);
			tick30.setVisibility(View.INVISIBLE);
			tickNoSnooze.setVisibility(View.INVISIBLE);
			break;
		case R.id.twentyClicked:
			tick20.setVisibility(View.VISIBLE);
			

			tick2.setVisibility(View.INVISIBLE);
			tick5.setVisibility(View.INVISIBLE);
			tick10.setVisibility(View.INVISIBLE);
			tick15.setVisibility(View.INVISIBLE);
			tick30.setVisibility(View.INVISIBLE);
			tickNoSnooze.setVisibility(View.INVISIBLE);
			break;
		case R.id.thirtyClicked:
			tick30.setVisibility(View.VISIBLE);
			

			tick2.setVisibility(View.INVISIBLE);
			tick5.setVisibility(View.INVISIBLE);
			tick10.setVisibility(View.INVISIBLE);
			tick15.setVisibility(View.INVISIBLE);
			tick20.setVisibility(View.INVISIBLE);
			tickNoSnooze.setVisibility(View.INVISIBLE);
			break;
		// Views with any other id leave the selection as it is.
		default:
			break;
		}

	}

	/**
	 * Passes the ad container and this activity to the application object, which places the ad in
	 * it.
	 */
	void loadAd() {
		LinearLayout linLayout = findViewById(R.id.adLayout);
		appObj.setAdToLayout(linLayout, this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// appObj is assigned in onCreate, which runs before onResume, so the ad reloads every time
		// the screen comes back to the front.
		if (appObj != null)
			loadAd();

	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

}
