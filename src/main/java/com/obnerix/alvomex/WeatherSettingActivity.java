/*
 * Runs a settings screen where the user picks between automatic location and a manual list of
 * saved places. The "AutomaticLocation" preference ("1" for automatic, "0" for manual) and the
 * "LocationName" preference are shared state. The switch listener, the swipe-menu handler and
 * onActivityResult all read and write them. dbLocationList mirrors the database rows and backs the
 * list adapter, so each insert or delete is applied to both. Turning automatic mode on hides the
 * manual section and calls checkGPS, which offers the system location settings when the GPS
 * provider is off. New places come back from AddLocationActivity through onActivityResult, where
 * they are stored and made the current location.
 */
package com.obnerix.alvomex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.obnerix.database.DatabaseHandler;
import com.obnerix.database.SavedLocation;
import com.kyleduo.switchbutton.SwitchButton;
import com.alvomex.adapter.PlacesListAdapter;
import com.alvomex.app.AdApplication;

import java.util.List;

public class WeatherSettingActivity extends Activity 
{
	RelativeLayout addLocation;
	LinearLayout hideLayout,locationLayout;
	ImageButton back;
	SwitchButton location;
	private static long MIN_DISTANCE_CHANGE_FOR_UPDATES = 1000;

	/**
	 * 1000 * 60 * 1 is 60000 milliseconds, one minute.
	 */
	private static long MIN_TIME_BW_UPDATES = 1000 * 60 * 1;
	protected LocationManager locationManager;
	boolean isGPSEnabled = false;
	boolean canGetLocation = false;
	Location locationObj = null;
	double latitude;
	double longitude;

	AdApplication appObj;
	Animation buttonClickAnimation;

	SwipeMenuListView lvLocation;
	PlacesListAdapter adapter;
	TextView swipInfo;

	private List<SavedLocation> dbLocationList;
	private DatabaseHandler db;
	String automaticOrManual = "";
	/**
	 * Request code passed to startActivityForResult for the add screen; onActivityResult matches
	 * on it to tell that result apart from others.
	 */
	public static final int CONSTANT_OPEN_ADD_LOCATION = 5858;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weather_settings_activity);

		buttonClickAnimation = AnimationUtils.loadAnimation(
				WeatherSettingActivity.this, R.anim.animation_scale);

		appObj = (AdApplication) getApplicationContext();

		hideLayout = findViewById(R.id.hideLayoutForAutomatic);
		location = findViewById(R.id.tbLocationAutomatic);
		back = findViewById(R.id.ibBackWeatherSettings);
		addLocation = findViewById(R.id.addLocationLayout);
		lvLocation = findViewById(R.id.lvLocations);
		locationLayout = findViewById(R.id.locationListLayout);
		swipInfo = findViewById(R.id.tvSwipLeftInfo);

		
		db = new DatabaseHandler(WeatherSettingActivity.this);
		// Loaded once here. Positions passed to the swipe-menu handler index straight into this
		// list, so every later add or delete must change it in step with the database.
		dbLocationList = db.getAllLocations();
		
		
		for(int s=0; s<dbLocationList.size(); s++)
		{
			Log.e("Location name", dbLocationList.get(s).get_location_lable());
		}

		// Writes the preference on every change, so the stored mode follows the switch. Turning it
		// on also runs the GPS check and hides the manual controls.
		location.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) 
			{
				if (location.isChecked()) 
				{
					Constant.setValueToPreference(WeatherSettingActivity.this,
							"AutomaticLocation", "1");
					checkGPS();
					hideLayout.setVisibility(View.GONE);
				} 
				else 
				{
	
					hideLayout.setVisibility(View.VISIBLE);
					Constant.setValueToPreference(WeatherSettingActivity.this,
							"AutomaticLocation", "0");
					Log.e("location", "else of check change listener");
					locationLayout.setVisibility(View.VISIBLE);
				}
			}
		});

		
		// The saved-places section and the swipe hint are shown only when at least one place
		// exists.
		if (dbLocationList.size() > 0) 
		{
			locationLayout.setVisibility(View.VISIBLE);
			swipInfo.setVisibility(View.VISIBLE);
		} 
		else 
		{
			locationLayout.setVisibility(View.GONE);
			swipInfo.setVisibility(View.GONE);
		}

		adapter = new PlacesListAdapter(WeatherSettingActivity.this,
				dbLocationList);
		lvLocation.setAdapter(adapter);

		automaticOrManual = Constant.getValueFromPreference(
				WeatherSettingActivity.this, "AutomaticLocation");

		// A missing or empty preference means no mode has been chosen yet. The else branch then
		// defaults to automatic by writing "1" and reading it back.
		if (automaticOrManual != null && !automaticOrManual.equals("")) 
		{
			if (automaticOrManual.equals("1")) 
			{
				location.setCheckedNoEvent(true);
				hideLayout.setVisibility(View.GONE);
				checkGPS();
			} 
			else if (automaticOrManual.equals("0")) 
			{
				location.setChecked(false);
				hideLayout.setVisibility(View.VISIBLE);
				locationLayout.setVisibility(View.VISIBLE);
			}
		} 
		else 
		{
			Constant.setValueToPreference(WeatherSettingActivity.this,
					"AutomaticLocation", "1");
			automaticOrManual = Constant.getValueFromPreference(
					WeatherSettingActivity.this, "AutomaticLocation");

			location.setCheckedNoEvent(true);
			checkGPS();
			hideLayout.setVisibility(View.GONE);
		}

		back.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				v.startAnimation(buttonClickAnimation);

				finish();
			}
		});

		// Adding a place is refused while automatic mode is on. Otherwise the add screen opens and
		// its answer arrives in onActivityResult.
		addLocation.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				v.startAnimation(buttonClickAnimation);

				if (location.isChecked()) 
				{
					Toast.makeText(WeatherSettingActivity.this,
							"Disable automatic location.", Toast.LENGTH_LONG)
							.show();
				} 
				else 
				{
					Intent openToAddLocation = new Intent(
							WeatherSettingActivity.this,
							AddLocationActivity.class);
					startActivityForResult(openToAddLocation,
							CONSTANT_OPEN_ADD_LOCATION);
				}
			}
		});

		// Each row gets two buttons in this order: "Set", then delete. The onMenuItemClick switch
		// relies on that order, with index 0 for "Set" and 1 for delete.
		SwipeMenuCreator creator = new SwipeMenuCreator()
		{

			@Override
			public void create(SwipeMenu menu)
			{
				// create "open" item
				SwipeMenuItem openItem = new SwipeMenuItem(
						getApplicationContext());
				// set item background
				openItem.setBackground(new ColorDrawable(Color.rgb(201, 201,
						206)));
				// set item width
				openItem.setWidth(dp2px(90));
				// set item title
				openItem.setTitle("Set");
				// set item title fontsize
				openItem.setTitleSize(18);
				// set item title font color
				openItem.setTitleColor(Color.WHITE);
				// add to menu
				menu.addMenuItem(openItem);

				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(249, 63,
						37)));
				// set item width
				deleteItem.setWidth(dp2px(90));
				// set a icon
				deleteItem.setIcon(R.drawable.ic_delete);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		// set creator
		lvLocation.setMenuCreator(creator);

		// listener item click event
		lvLocation.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener()
		{
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu,int index)
			{

				// index is the button's position in the menu built by the creator above; position
				// is the row in dbLocationList.
				switch (index)
				{
				case 0:
					if (location.isChecked())
					{
						Toast.makeText(WeatherSettingActivity.this,
								"Disable automatic location.",Toast.LENGTH_LONG).show();
					} else
					{

						// "Set" stores the row's label as the current location and tells the
						// adapter which label to mark, then redraws the list.
						Constant.setValueToPreference(
								WeatherSettingActivity.this, "LocationName",
								dbLocationList.get(position).get_location_lable());
						adapter.currentLocation = dbLocationList.get(position).get_location_lable();
						adapter.notifyDataSetChanged();
					}

					break;
				case 1:
					if (location.isChecked()) 
					{
						Toast.makeText(WeatherSettingActivity.this,
								"Disable automatic location.", Toast.LENGTH_LONG)
								.show();
					} 
					else 
					{

						SavedLocation delLocation = dbLocationList.get(position);
						String deleteLocation = delLocation.get_location_lable();
						String currentSavedLocation = Constant
								.getValueFromPreference(
										WeatherSettingActivity.this,
										"LocationName");
						Log.e("LocationName sharedPref ",
								"LocationName1 : " + currentSavedLocation);
						// Removes the row from the database and then from the list at the same
						// position, keeping the two aligned for later swipes.
						db.deleteLocation(delLocation);
						dbLocationList.remove(position);

						
						// Deleting the current place clears LocationName and falls back to
						// automatic mode, because no manual place is selected any more.
						// setChecked(true) turns an unchecked switch on, so the switch listener
						// also runs and starts the GPS check.
						if (deleteLocation.equals(currentSavedLocation)) 
						{
							Constant.setValueToPreference(
									WeatherSettingActivity.this,
									"LocationName", "");
							
							// A fresh adapter is built over the shortened list, so the rows redraw
							// without the deleted place.
							adapter = new PlacesListAdapter(
									WeatherSettingActivity.this, dbLocationList);
							lvLocation.setAdapter(adapter);
							locationLayout.setVisibility(View.GONE);
							swipInfo.setVisibility(View.GONE);
							location.setChecked(true);
							Constant.setValueToPreference(
									WeatherSettingActivity.this,
									"AutomaticLocation", "1");
							hideLayout.setVisibility(View.GONE);

						} 
						else 
						{
							adapter = new PlacesListAdapter(
									WeatherSettingActivity.this, dbLocationList);
							lvLocation.setAdapter(adapter);

							// When a non-current place was deleted, the list stays in manual mode
							// unless it is now empty. In that case it takes the same fallback to
							// automatic mode.
							if (dbLocationList.size() > 0) 
							{
								locationLayout.setVisibility(View.VISIBLE);
								swipInfo.setVisibility(View.VISIBLE);

							} 
							else 
							{
								locationLayout.setVisibility(View.GONE);
								swipInfo.setVisibility(View.GONE);
								location.setChecked(true);
								Constant.setValueToPreference(
										WeatherSettingActivity.this,
										"AutomaticLocation", "1");
								hideLayout.setVisibility(View.GONE);

							}
						}

						

						Toast.makeText(WeatherSettingActivity.this,
								"Location deleted successfully.",
								Toast.LENGTH_LONG).show();

					}

					break;

				}

				return false;
			}

		});

		// set SwipeListener
		lvLocation.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener()
		{

			@Override
			public void onSwipeStart(int position)
			{
				// swipe start

			}

			@Override
			public void onSwipeEnd(int position)
			{
				// swipe end

			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Acts only on a successful result from the add screen. The request 12312 made by the GPS
		// dialog also reaches this method but fails this test.
		if (requestCode == CONSTANT_OPEN_ADD_LOCATION
				&& resultCode == Activity.RESULT_OK) 
		{

			String sentLocation = data.getStringExtra("locationName");
			// Missing coordinate extras default to 0.0. They are stored as strings by
			// concatenation, so 12.5 becomes "12.5".
			double lat = data.getDoubleExtra("lat", 0.0);
			double lng = data.getDoubleExtra("lng", 0.0);

			SavedLocation myLocation = new SavedLocation();
			myLocation.set_location_lable(sentLocation);
			myLocation.set_latitude(lat + "");
			myLocation.set_longitude(lng + "");

			// Labels are compared with exact string equality. On a match the method returns at
			// once, so the database, the list and both preferences stay as they were, and the
			// existing place is not selected either.
			for (int i = 0; i < dbLocationList.size(); i++) 
			{
				SavedLocation savedLocation = dbLocationList.get(i);
				if (savedLocation.get_location_lable().equals(
						myLocation.get_location_lable())) 
				{
					return;
				}

			}

			db.addLocation(myLocation);

			// The list receives the row as read back from the database by its label, not the
			// object built above.
			SavedLocation locationFromDB = db.getSavedLocation(myLocation.get_location_lable());

			dbLocationList.add(locationFromDB);

			// The list has just grown by one, so it is at least 1 here and the visible branch is
			// taken.
			if (dbLocationList.size() > 0) 
				{
				locationLayout.setVisibility(View.VISIBLE);
				swipInfo.setVisibility(View.VISIBLE);

			} 
			else 
			{
				locationLayout.setVisibility(View.GONE);
				swipInfo.setVisibility(View.GONE);
				
			}

			// A newly added place switches the screen to manual mode and becomes the current
			// location.
			Constant.setValueToPreference(WeatherSettingActivity.this,
					"AutomaticLocation", "0");
			Constant.setValueToPreference(WeatherSettingActivity.this,
					"LocationName", sentLocation);
			
			if(adapter != null)
			adapter.currentLocation = Constant.getValueFromPreference(WeatherSettingActivity.this, "LocationName");
			
			
			adapter.notifyDataSetChanged();

			automaticOrManual = Constant.getValueFromPreference(WeatherSettingActivity.this, "AutomaticLocation");

			// Brings the switch in line with the preference just written. That preference is "0",
			// so the switch ends up unchecked.
			if (automaticOrManual != null && !automaticOrManual.equals("")) 
			{
				if (automaticOrManual.equals("1")) {
					location.setChecked(true);
				} else if (automaticOrManual.equals("0")) {
					location.setChecked(false);
				}
			}
			Log.e("LatLong in Result", "Lat : " + lat + " Long : " + lng);
		}
	}

	/**
	 * Converts density-independent pixels to pixels for the current screen. For example, at a
	 * density of 2.0, 90 dp gives 180 px; the cast drops any fraction.
	 */
	private int dp2px(int dp) 
	{
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	/**
	 * Hands the ad container from this layout to the application object, which fills it.
	 */
	void loadAd() 
	{
		LinearLayout adLayout = findViewById(R.id.adLayout);
		appObj.setAdToLayout(adLayout, this);

	}

	/**
	 * The ad is refreshed on every return to the screen, not only at creation. appObj is set in
	 * onCreate.
	 */
	@Override
	protected void onResume() 
	{
		super.onResume();

		if (appObj != null) {
			loadAd();
		}

	}

	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
	}

	/**
	 * Checks only whether the GPS provider is enabled; it requests no location. Any exception is
	 * printed and not rethrown, so the caller continues as if the check had passed.
	 */
	public void checkGPS()
	{
		Log.e("GPSTracker", "GPSTracker getLocation");
		try 
		{
			locationManager = (LocationManager) WeatherSettingActivity.this
					.getSystemService(LOCATION_SERVICE);
			isGPSEnabled = locationManager
					.isProviderEnabled(LocationManager.GPS_PROVIDER);

			if (!isGPSEnabled) 
			{
				showSettingsAlert();
			} 
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}

		
	}

	/**
	 * "Setting" opens the system location-source settings. The request code 12312 is not one
	 * onActivityResult acts on, so coming back does nothing more. "Ignore" and the back key both
	 * just dismiss the dialog.
	 */
	public void showSettingsAlert()
	{
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(
				WeatherSettingActivity.this);
		alertDialog.setTitle("Enable GPS");
		alertDialog
				.setMessage("GPS is not enabled. Please, enable it to get location.");
		alertDialog.setPositiveButton("Setting",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(
								Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						startActivityForResult(intent, 12312);
					}
				});

		alertDialog.setNegativeButton("Ignore",
				new DialogInterface.OnClickListener()
		{
					public void onClick(DialogInterface dialog, int which) 
					{
						dialog.cancel();
					}
				});

		alertDialog.setCancelable(true);
		alertDialog.show();
	}
}
