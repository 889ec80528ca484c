/*
 * Runs a home screen that shows a wallpaper, a clock, the date and the current weather, lets the
 * user change system screen brightness by swiping, and opens a menu screen with the last weather
 * values. Each onResume calls callService. Once PermissionUtils reports request 7 granted, it
 * checks connectivity and Play Services, reads a device location through getLocation, and starts
 * either GetLocationDataTask, which reverse-geocodes the position into a comma-joined place name
 * before starting GetWeatherDataTask, or GetWeatherDataTask directly. GetWeatherDataTask fetches
 * OpenWeatherMap data in the background and hands it to getDataFromJson, which fills the views and
 * the cached fields the menu button passes on. The "AutomaticLocation" and "LocationName"
 * preferences decide whether a saved database location replaces the device coordinates, and the
 * brightness swipe listener is attached only once writing system settings is allowed.
 */
package com.obnerix.alvomex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aispermission.PermissionUtils;
import com.arthisoftlib.AISWebservice;
import com.obnerix.database.DatabaseHandler;
import com.obnerix.database.SavedLocation;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.alvomex.app.AdApplication;
import com.alvomex.custom.OnSwipeTouchListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Views, location state and the last parsed weather strings are instance fields shared by the
 * lifecycle methods and the two inner AsyncTasks; their onPostExecute methods run on the main
 * thread, which is why they may touch the views.
 */
public class AlvoMexActivity extends Activity {
	protected TextView Date;
	protected TextView Temprature;
	protected TextView High;
	protected TextView Low;
	protected TextView WType;
	protected TextView City;
	protected ImageView WIcon;
	protected ImageButton Menu;
	AdApplication appObj;
	public static ImageView wallpaper;
	protected CustomDigitalClock Clock_layout;
	protected LinearLayout Info_layout;
	Animation b_animation;
	private List<SavedLocation> dbLocationList;
	private DatabaseHandler db;
	
	/**
	 * Last values shown by getDataFromJson, kept so the menu button can pass them to MenuScreen;
	 * they stay null until a response with cod "200" has been parsed.
	 */
	String Weather_Type;
	String ctemp;
	String tHigh;
	String tLow;
	String Wicon;
	String cCity;
	
	RelativeLayout BrightnessLayout;
	/**
	 * Set when MenuScreen is opened, so the next onResume shows the home screen ad once and then
	 * clears the flag.
	 */
	public  boolean isNeedToShowHomeAd=false;
	OnSwipeTouchListener swipeGestureListener;
	// flag for GPS status
		boolean isGPSEnabled ;
		 
		// flag for network status
		boolean isNetworkEnabled ;
		 
		// flag for location availability
		boolean canGetLocation ;
		 
		public Location location; // location
		double lat; // latitude
		double lon; // longitude
			
			
		public ConnectionDetector cd;
		// The minimum distance to change Updates in meters
		private static final float MIN_DISTANCE_CHANGE_FOR_UPDATES = 10; // 10 meters
		// The minimum time between updates in milliseconds
		private static final long MIN_TIME_BW_UPDATES = 1000 * 60; //1 minute
		public LocationManager locationManager;
		public Criteria criteria;
		public Geocoder coder;
		/**
		 * Text forms of lat and lon, written in callService only when a location was found;
		 * GetWeatherDataTask builds its request URL from them.
		 */
		String stringLat; //Latitude of Current Long and Lat.
		String stringLon; //Longitude of Current Long and Lat.
		/**
		 * Request code for the Play Services error dialog in checkPlayServices; onActivityResult
		 * reacts only to FLAG_WRITE_SETTING_ACTIVITY.
		 */
		private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

		
		// weather api
		String url = "https://api.openweathermap.org/data/2.5/weather?lat=";
		DisplayImageOptions options;
		
		//For Request Write_Setting permission
		private static final int FLAG_WRITE_SETTING_ACTIVITY = 5858;
		/**
		 * NewApi is suppressed because Settings.System.canWrite is reached only behind the SDK_INT
		 * check below.
		 */
		@SuppressLint("NewApi")
	@Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.activity_night_stands);
	        Log.e("AlvoMexActivity", "Into OnCreate");
			appObj=(AdApplication)getApplicationContext();
			// onResume runs right after onCreate but skips a second ad, because isNeedToShowHomeAd
			// starts false.
			appObj.showHomeScreenAd(this);
			// Shared by every wallpaper load: unset or failing URIs fall back to image1, images
			// are cached in memory and on disk, and RGB_565 uses two bytes per pixel instead of
			// four.
			options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.image1).showImageOnFail(R.drawable.image1).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		  
		  b_animation=AnimationUtils.loadAnimation(this, R.anim.animation_scale);
		  wallpaper =findViewById(R.id.ivWallpaperImage);
		  Info_layout=findViewById(R.id.InfoLayout);
		  Clock_layout=findViewById(R.id.ClockLayout);
		  City = findViewById(R.id.tvCityName);
			Date = findViewById(R.id.tvDate);
			Temprature = findViewById(R.id.tvTemprature);
			High = findViewById(R.id.tvHigh);
			Low = findViewById(R.id.tvLow);
			WType = findViewById(R.id.weatherType);
			WIcon = findViewById(R.id.ivWeatherIcon);
			Menu=findViewById(R.id.ibMenu);	
			BrightnessLayout=findViewById(R.id.BrightnessLayout);
			db=new DatabaseHandler(this);
						
			Date.setText(Constant.GetUTCdatetimeAsDate());
			// WallpaperFile holds an image path for ImageLoader, and a null or empty value means
			// the bundled image1. onResume repeats this, so a changed choice shows on return.
			String path=Constant.getValueFromPreference(AlvoMexActivity.this, "WallpaperFile");
			if(path!=null && !path.equals("")){
				ImageLoader.getInstance().displayImage(path, wallpaper, options);
			}
			else
			{
				wallpaper.setImageResource(R.drawable.image1);
			}
			
			Menu.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					v.startAnimation(b_animation);
					// Hands over the cached weather strings; before the first successful parse
					// these extras are null.
					Intent i=new Intent(AlvoMexActivity.this, MenuScreen.class);
					i.putExtra("city", cCity);
					i.putExtra("temprature", ctemp);
					i.putExtra("high",tHigh);
					i.putExtra("low",tLow);
					i.putExtra("type",Weather_Type);
					i.putExtra("icon",Wicon);	
					isNeedToShowHomeAd=true;
					startActivity(i);
					
				
				}
			});
		
			// Swipes change both the global SCREEN_BRIGHTNESS setting and this window's own
			// brightness, so the change is visible at once and also persists after the activity
			// closes.
			swipeGestureListener = new OnSwipeTouchListener (AlvoMexActivity.this) {
				
				
				public void onSwipeTop() {
					super.onSwipeTop();
					Log.e("swipeTop","swipTop");
					WindowManager.LayoutParams lp = getWindow().getAttributes();
					// Each swipe moves the system brightness by 51 on its 0 to 255 scale, so five
					// steps span the full range; the window takes the same level on its 0 to 1 scale.
					int increament=Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0)+51;
					Log.e("Up Swipe", "Increament value : "+increament);
				
					// In automatic mode the system sets brightness itself, so the mode is switched
					// to manual before the new level is written.
					Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
					Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
					
					// Example: from 153, one swipe gives 204, which is below 255, so the window
					// gets 204/255 = 0.8. From 204 the sum is 255, which fails this test and takes
					// the else branch.
					if(increament < 255)
					{
						Log.e("Up Scroll","Into If condition increament : "+increament+"  - layout param :"+lp.screenBrightness);
						lp.screenBrightness= increament/255f;
						Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, increament);
						getWindow().setAttributes(lp);	
					}					
					else
					{
						// At or past the top, the system value is pinned to 255 and the window to full.
						Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
						lp.screenBrightness= 1f;
						getWindow().setAttributes(lp);
					}
				}

				
				public void onSwipeBottom() {
					super.onSwipeBottom();
					Log.e("Swip Bottom","Swip Bottom");
					WindowManager.LayoutParams lp = getWindow().getAttributes();
					// Mirrors the upward step. From 102 the result is 51, so the window gets 0.2.
					// From 51 the result is 0, which is not above 0, so both values are set to 0.
					int decreament=Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0)-51;
					Log.e("Down Swipe", "Decreament value : "+decreament);					
					if(decreament>0)
					{
						Log.e("Down Scroll","Into If condition decreament : "+decreament+"  - layout param :"+lp.screenBrightness);						
						lp.screenBrightness= decreament/255f;
						Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, decreament);
						getWindow().setAttributes(lp);
					}					
					else
					{
						Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0);
						lp.screenBrightness= 0f;
						getWindow().setAttributes(lp);
					}
				}
			};
			
			// Before Android 6.0, writing system settings needs no runtime grant, so the listener
			// is attached at once. From 6.0 on, the user must allow it on the settings screen.
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M)
			{
				if(Settings.System.canWrite(AlvoMexActivity.this))
				{
					BrightnessLayout.setOnTouchListener(swipeGestureListener);
				}
				else
				{
					// onceAsked lives in this activity's own preferences and only Deny sets it.
					// After Deny the dialog never shows again; after Allow without granting
					// access, it returns on the next onCreate.
					boolean onceAsked = getPreferences(MODE_PRIVATE).getBoolean("onceAsked", false);
				if(!onceAsked)
				{
					new AlertDialog.Builder(AlvoMexActivity.this)
			    .setTitle(getResources().getString(R.string.title_permission))
			    .setMessage(getResources().getString(R.string.msg_permission))
			    .setPositiveButton(getResources().getString(R.string.allow),new DialogInterface.OnClickListener() {							
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent openSetting = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
						openSetting.setData(Uri.parse("package:"+getApplicationContext().getPackageName()));	
						// The settings screen returns to onActivityResult under
						// FLAG_WRITE_SETTING_ACTIVITY, where the listener is attached if access
						// was granted.
						startActivityForResult(openSetting, FLAG_WRITE_SETTING_ACTIVITY);
					}
				})
			    .setNegativeButton(getResources().getString(R.string.deny),new DialogInterface.OnClickListener() {							
					@Override
					public void onClick(DialogInterface dialog, int which) {						
						SharedPreferences.Editor editor = getPreferences(MODE_PRIVATE).edit();
						editor.putBoolean("onceAsked", true);
						editor.commit();					
					}
				})
			    .create().show();
				}					
				}
			}
			else
			{
				BrightnessLayout.setOnTouchListener(swipeGestureListener);
			}
		}
@Override
    protected void onResume() {
        // Runs on every return to the screen and refreshes the ad layout, the clock format, the
        // weather and the wallpaper, so each resume starts a new location lookup and network
        // fetch.
        super.onResume();
        loadAd();
        if(isNeedToShowHomeAd){
    	appObj.showHomeScreenAd(this);
    	isNeedToShowHomeAd=false;
        }
        if(Clock_layout!=null)
        {
        	Clock_layout.setFormat();
        }   
        
        callService();
        String path=Constant.getValueFromPreference(AlvoMexActivity.this, "WallpaperFile");
		if(path!=null && !path.equals(""))
		{			
			Log.e("ImageToSet", path);
			ImageLoader.getInstance().displayImage(path, wallpaper, options);
		}
		else
		{			
			wallpaper.setImageResource(R.drawable.image1);
		}	
}
	
@Override
	protected void onPause() {
		super.onPause();
		// Updates asked for in callService stop while the screen is away; onResume asks again.
		if(locationManager!=null)
			locationManager.removeUpdates(mListener);
	}
	
@Override
	protected void onDestroy() {
		super.onDestroy();
		appObj.destroy();
	}
	
@Override
	public void onBackPressed() {
		// The application object decides how back is handled; the exit dialog appears only when it
		// calls back, and Yes finishes the activity.
		appObj.onBackPressed(this, new AdApplication.OnAppBackPressedListener() {
			
			@Override
			public void onAppBackPressed() {
				 new android.app.AlertDialog.Builder(AlvoMexActivity.this)
			     .setTitle(getResources().getString(R.string.app_exit))
			     .setMessage(getResources().getString(R.string.app_exit_message))
			     .setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {

			         public void onClick(DialogInterface dialog, int which) {
			        	 dialog.dismiss();
			         }

			     })
			     .setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
			         @Override
			         public void onClick(DialogInterface dialog, int which) {
			             dialog.dismiss();
			             finish();
			         }

			     })
			     .create().show();
			}
		});
		
	}
	
/**
 * Gives the adLayout container to the application object to fill; called on each onResume.
 */
void loadAd(){
	LinearLayout adLayout=findViewById(R.id.adLayout);
	appObj.setAdToLayout(adLayout, this);
}

/**
 * The refresh chain runs only after request 7 is reported granted. Any exception thrown while
 * getting a location or starting a task is logged and ends this refresh.
 */
public void callService(){		  
	PermissionUtils.requestPermission(AlvoMexActivity.this, 7, new PermissionUtils.OnRequestedPermissionListener() {			
		@Override
		public void onPermissionResult(int responsePermission, boolean isPermissionGranted) {
			if(responsePermission==7 && isPermissionGranted)
			{				
				 cd = new ConnectionDetector(getApplicationContext());
			     // Check if Internet present
			     boolean isInternetPresent = cd.isConnectingToInternet();				     
			     try { 	    
				     if (isInternetPresent) {
				    	 // checkPlayServices may show a dialog or finish the activity; in either
				    	 // case its false result stops the refresh here.
				    	 if (checkPlayServices()) {			    	 
						 locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
						  criteria = new Criteria();
						 // getLocation also writes the location field itself; a null result means
						 // no enabled provider had a last known position.
						 location = getLocation();
						if(location != null)
						{
						 lat = location.getLatitude();
						 lon = location.getLongitude();
						 // Concatenating with an empty string gives the decimal text, so 12.5
						 // becomes "12.5", which GetWeatherDataTask appends to the URL.
						 stringLat = lat + "";
						 stringLon = lon + "";
						Log.e("LatLong", "Latitude : " +stringLat +"Longitude : "+ stringLon );
						String automaticLoc=Constant.getValueFromPreference(AlvoMexActivity.this, "AutomaticLocation");
						// Any non-empty value other than "0" sends the coordinates through reverse
						// geocoding first, so a place name can be shown. Otherwise the weather
						// call runs without a name.
						if(automaticLoc!=null && !automaticLoc.equals("") && !automaticLoc.equals("0"))
						{
							new GetLocationDataTask().execute(stringLat,stringLon);
						}
						else
						{	
							// call AsycTask to perform Network operation on separate thread
							GetWeatherDataTask task=new GetWeatherDataTask();
							// A null name makes getDataFromJson fall back to the saved
							// LocationName or to the name field of the response.
							task.currentName=null;
							task.execute();	
						}
					}
						else{
							Log.e("Error", "Location is null");
						}
				    	 }
				    	 else
				    	 {	 
				    		 	Log.e("Error","Play Service Not available");  
				    	 }
				     }
				     else
				     	{
				    	 		Log.e("Error", "Internet Connection Problem");  
				     	}
			     	}
			     catch (Exception e) {
			    		String Msg=e.getMessage();		    		
			    		Log.e("Error : ","Error :"+Msg);  
			     }
			}
		}
	});	
}

/**
 * Returns true only when Play Services report SUCCESS. A recoverable problem shows the platform
 * dialog under request 9000, and any other code finishes this activity.
 */
private boolean checkPlayServices() {
    int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
    if (resultCode != ConnectionResult.SUCCESS) {
        if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
            GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                    PLAY_SERVICES_RESOLUTION_REQUEST).show();
        } else {

            Log.i("checkPlayServices()", "This device is not supported.");
            finish();
        }
        return false;
    }
    return true;
}
	    
/**
 * Called on the main thread from GetWeatherDataTask.onPostExecute. Only a cod of "200" fills the
 * views and anything else is logged; a JSONException stops partway, leaving the views that were
 * already set.
 */
public void getDataFromJson(String result, String currentName) {
		JSONObject object;
		try {
			object = new JSONObject(result);
			String Code=object.getString("cod");
			
			if(Code.equals("200"))
			{
				JSONArray Weather=object.getJSONArray("weather");
				String automaticLoc=Constant.getValueFromPreference(AlvoMexActivity.this, "AutomaticLocation");
				String locationName=Constant.getValueFromPreference(AlvoMexActivity.this, "LocationName");
			// A saved location is in use when AutomaticLocation is non-empty and not "1" and
			// LocationName is non-empty. The city is then the text before the first comma of that
			// name, so "Lyon,France" shows "Lyon".
			if(automaticLoc!=null && locationName!=null && !automaticLoc.equals("") && !locationName.equals("") && !automaticLoc.equals("1"))
			{
				List<String> nameParts= Arrays.asList(locationName.split(","));
				if(nameParts!=null && nameParts.size()>0)
				{
					cCity=nameParts.get(0);
					City.setText(cCity);
				}
			}	
			else
			{
				// Otherwise the geocoded name from GetLocationDataTask is used up to its first
				// comma; with no name, the response's own name field is used.
				if(currentName!=null && !currentName.equals("")){
					cCity=currentName.split(",")[0];
					City.setText(cCity);
				}
				else
				{
					cCity=object.getString("name");
					City.setText(cCity);
				}
			}						
			// Each entry overwrites the type and icon, so when there are several entries the last
			// one stays on screen.
			for(int i=0;i<Weather.length();i++)
			{
				JSONObject WeatherDetail=(JSONObject)Weather.get(i);
				Weather_Type=WeatherDetail.getString("main");									
				WType.setText(Weather_Type);
				Wicon = WeatherDetail.getString("icon");
				try 
				{
				    // Icons are read from the assets folder weather, named by the response's icon
				    // code. If the file is missing, the IOException is printed and the previous
				    // icon stays.
				    InputStream icon = getAssets().open("weather/"+Wicon+".png");
				    Bitmap bit = BitmapFactory.decodeStream(icon);
				    icon.close();
				    WIcon.setImageBitmap(bit);
				    }
				catch (IOException e) 
				{
				    e.printStackTrace();
				}				
				
				Log.e("weatherObj", "description : "+ WeatherDetail.getString("description"));
				Log.e("weatherObj", "icon : " + WeatherDetail.getString("icon"));
			}
			// Temperatures arrive in Kelvin because no units parameter is sent, and they are shown
			// as whole Celsius degrees: 280 becomes 280 - 273.15 = 6.85, which rounds to 7.
			JSONObject Temp=object.getJSONObject("main");
			 String Temperature = String.valueOf(Math
					.round((Float.parseFloat(Temp.getString("temp")) - 273.15)));
			 String temperatureHigh = String.valueOf(Math
					 .round((Float.parseFloat(Temp.getString("temp_max")) - 273.15)));
			 String temperatureLow = String.valueOf(Math
					.round((Float.parseFloat(Temp.getString("temp_min")) - 273.15)));
			 
			 // Adding the char to a String appends the degree sign, giving values such as "7°",
			 // "H: 9°" and "L: 5°".
			 ctemp=Temperature+'\u00B0';
			 Temprature.setText(ctemp);
			 tHigh="H: "+temperatureHigh+'\u00B0';
			 High.setText(tHigh);
			 tLow="L: "+temperatureLow+'\u00B0';
			 Low.setText(tLow);
			 Date.setText(Constant.GetUTCdatetimeAsDate());
			}
			else
			{
				Log.e("JSON Erro", "Incurrect Json Code");   
			}
		} catch (JSONException e) {
				e.printStackTrace();
		 }	
}
		
// Requests updates from the network provider, or from GPS if that gave nothing, and returns the last known location
public Location getLocation() {
	try {
		
			locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
			// getting GPS status
			isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);							
			// getting network status
			isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);	
			// When neither provider is enabled, nothing is requested and the current value of the
			// location field is returned unchanged.
			if (isGPSEnabled || isNetworkEnabled)
			{
				this.canGetLocation = true;
				if (isNetworkEnabled) {
				// Registering mListener keeps the network provider delivering fixes at most every
				// minute or 10 meters, which can give getLastKnownLocation a fresher value on
				// later calls; onPause removes the registration.
				locationManager.requestLocationUpdates(
						LocationManager.NETWORK_PROVIDER,
						MIN_TIME_BW_UPDATES,
						MIN_DISTANCE_CHANGE_FOR_UPDATES, mListener);
				Log.d("Network", "Network Enabled");
				if (locationManager != null) {
					location = locationManager
					.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
					if (location != null) {
				lat = location.getLatitude();
				lon = location.getLongitude();
				}		
		    }
		}
			if (isGPSEnabled){
			// GPS is asked only when location is still null. Because location is a field, a value
			// left by an earlier call also skips GPS when the network provider is disabled.
			if (location == null) {
				locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, mListener);
			Log.d("GPS", "GPS Enabled");
			if (locationManager != null) {
				location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);				   
				if (location != null) {
				lat = location.getLatitude();
				lon = location.getLongitude();
				  }
			    }
		     }
		  }
		
		}
	} catch (Exception e) {
		// Any exception, such as a SecurityException when location permission is missing, is
		// printed, and whatever location holds is returned.
		e.printStackTrace();
	}
	return location;
}	
// Listener for location updates; updates are not handled
LocationListener mListener = new LocationListener() {
			
	// The same instance goes to requestLocationUpdates and to removeUpdates in onPause, since
	// removal matches registrations by listener.
	public void onLocationChanged(Location location) {
	}

	public void onProviderDisabled(String provider) {
	}

	public void onProviderEnabled(String provider) {
	}

	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
    };	

/**
 * Reverse-geocodes the two coordinate strings in the background, builds a display name from the
 * first result, and then starts GetWeatherDataTask whether or not the lookup succeeded.
 */
class GetLocationDataTask extends AsyncTask<String, String, String>
{
String lat;
	String lng;
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
			
	}

	@Override
	protected String doInBackground(String... params) {
		// A failed request leaves response null, which onPostExecute treats as having no name.
		String response=null;
		lat=params[0];
		lng=params[1];
		Log.e(getClass().getSimpleName(), "DoInBackground");
		try {
			
			response=Constant.getDataFromLocation(AlvoMexActivity.this,lat ,lng);

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return response;
	}

	@Override
	protected void onPostExecute(String result) {
		Log.e(getClass().getSimpleName(), "PostExecute");
		super.onPostExecute(result);
		// location_name stays empty when there is no response or no results, and getDataFromJson
		// then uses the weather response's name instead.
		String location_name ="";
		if(null!=result)
		{
		GeoCodeResponse geoResponse = (GeoCodeResponse) Constant.getGSONFromResponseGoogle(result, GeoCodeResponse.class);
		if(geoResponse.results.size()>0)
		{
			if(null != geoResponse.results.get(0).address_components && geoResponse.results.get(0).address_components.size()>0)
			{
				// Components are taken in response order and matched on their first type only.
				// Neighborhood replaces the name built so far, while the other kinds are appended
				// after a comma: neighborhood A, locality B and country C give "A,B,C", of which
				// getDataFromJson shows "A".
				for(int i=0;i<geoResponse.results.get(0).address_components.size();i++)
				{
					if(null!=geoResponse.results.get(0).address_components.get(i).types && geoResponse.results.get(0).address_components.get(i).types.size()>0)
					{
					if(geoResponse.results.get(0).address_components.get(i).types.get(0).equals("neighborhood"))
					{
						String neighborhood=geoResponse.results.get(0).address_components.get(i).long_name;
						if(neighborhood != null && !neighborhood.equals(""))
							location_name=neighborhood;
						
					}
				if(geoResponse.results.get(0).address_components.get(i).types.get(0).equals("sublocality_level_2"))
				{
					String sublocality_level_2=geoResponse.results.get(0).address_components.get(i).long_name;
					if(sublocality_level_2 != null && !sublocality_level_2.equals(""))
						if(location_name.equals(""))
							location_name=sublocality_level_2;
						else
							location_name+=","+sublocality_level_2;
					
				}
				if(geoResponse.results.get(0).address_components.get(i).types.get(0).equals("sublocality_level_1"))
				{
					String sublocality_level_1=geoResponse.results.get(0).address_components.get(i).long_name;
					if(sublocality_level_1 != null && !sublocality_level_1.equals(""))
						if(location_name.equals(""))
							location_name=sublocality_level_1;
						else
							location_name+=","+sublocality_level_1;
					
				}	
				if(geoResponse.results.get(0).address_components.get(i).types.get(0).equals("locality"))
				{
					String locality=geoResponse.results.get(0).address_components.get(i).long_name;
					if(locality != null && !locality.equals(""))
						if(location_name.equals(""))
							location_name=locality;
						else
							location_name+=","+locality;
					
				}
				if(geoResponse.results.get(0).address_components.get(i).types.get(0).equals("administrative_area_level_5"))
				{
					String administrative_area_level_5=geoResponse.results.get(0).address_components.get(i).long_name;
					if(administrative_area_level_5 != null && !administrative_area_level_5.equals(""))
						if(location_name.equals(""))
							location_name=administrative_area_level_5;
						else
							location_name+=","+administrative_area_level_5;
				}
				if(geoResponse.results.get(0).address_components.get(i).types.get(0).equals("administrative_area_level_4"))
				{
					String administrative_area_level_4=geoResponse.results.get(0).address_components.get(i).long_name;
					if(administrative_area_level_4 != null && !administrative_area_level_4.equals(""))
						if(location_name.equals(""))
							location_name=administrative_area_level_4;
						else
							location_name+=","+administrative_area_level_4;
				}
				if(geoResponse.results.get(0).address_components.get(i).types.get(0).equals("administrative_area_level_3"))
				{
					String administrative_area_level_3=geoResponse.results.get(0).address_components.get(i).long_name;
					if(administrative_area_level_3 != null && !administrative_area_level_3.equals(""))
						if(location_name.equals(""))
							location_name=administrative_area_level_3;
						else
							location_name+=","+administrative_area_level_3;
				}
				if(geoResponse.results.get(0).address_components.get(i).types.get(0).equals("administrative_area_level_2"))
				{
					String administrative_area_level_2=geoResponse.results.get(0).address_components.get(i).long_name;
					if(administrative_area_level_2 != null && !administrative_area_level_2.equals(""))
						if(location_name.equals(""))
							location_name=administrative_area_level_2;
						else
							location_name+=","+administrative_area_level_2;
				}
				if(geoResponse.results.get(0).address_components.get(i).types.get(0).equals("administrative_area_level_1"))
				{
					String administrative_area_level_1=geoResponse.results.get(0).address_components.get(i).long_name;
					if(administrative_area_level_1 != null && !administrative_area_level_1.equals(""))
						if(location_name.equals(""))
							location_name=administrative_area_level_1;
						else
							location_name+=","+administrative_area_level_1;
					
				}
				if(geoResponse.results.get(0).address_components.get(i).types.get(0).equals("country"))
				{
					String country=geoResponse.results.get(0).address_components.get(i).long_name;
					if(country != null && !country.equals(""))
						if(location_name.equals(""))
							location_name=country;
						else
							location_name+=","+country;
					
				}
			}
			}
		}
	}
	}
		// call AsycTask to perform Network operation on separate thread
		GetWeatherDataTask task=new GetWeatherDataTask();
		// The name reaches getDataFromJson through currentName, which must be set before execute
		// because the task reads it in onPostExecute.
		task.currentName=location_name;		
		task.execute();
	}
		
}

	/**
	 * Fetches current weather for either the device coordinates or a saved location and passes the
	 * body to getDataFromJson; currentName carries an optional geocoded place name.
	 */
	public class GetWeatherDataTask extends AsyncTask<Void, Void, String>	{
		public String currentName=null;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
		}
	
		@Override
		protected String doInBackground(Void... params) {
			String result=null;
			String newurl=null;
			String automaticLoc=Constant.getValueFromPreference(AlvoMexActivity.this, "AutomaticLocation");
			String locationName=Constant.getValueFromPreference(AlvoMexActivity.this, "LocationName");
			Log.e("AutomaticLocation","AutomaticLocation is :"+ automaticLoc);
			Log.e("LocationName", "LocationName is :"+locationName);
			
			newurl=url + stringLat + "&lon=" + stringLon;
			// With a saved location selected, every database entry whose label equals LocationName
			// replaces the URL coordinates, so the last match wins. With no match, the device
			// coordinates stay.
			if(automaticLoc!=null && locationName!=null && !automaticLoc.equals("") && !locationName.equals("") && !automaticLoc.equals("1"))
			{
				Log.e("Doinbackground", "Into else condition");
				dbLocationList=db.getAllLocations();
				
				for (int i = 0; i < dbLocationList.size(); i++) {			
					if(dbLocationList.get(i).get_location_lable().equals(locationName))
					{
						newurl=url + dbLocationList.get(i).get_latitude() + "&lon=" + dbLocationList.get(i).get_longitude();
					}	
				}
			}
			else
			{
				newurl=url + stringLat + "&lon=" + stringLon;
				Log.e("Doinbackground", "Into If condition");
			}
			
			AISWebservice parser=new AISWebservice(AlvoMexActivity.this);
			HashMap<String, String> parameters=new HashMap<String, String>();
		 	// The API key from resources is sent as the APPID parameter, and 20000 is passed as
		 	// the call's last argument.
		 	parameters.put("APPID",getResources().getString(R.string.weatherAPIKey));
			result=parser.callHTTPRequest(newurl, Constant.HTTPGET, parameters,null,20000);
			
			if(result!=null)
					Log.e("Login result is :", result);
					
					return result;
				}
				
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null body, as after a failed request, leaves the screen unchanged.
			if(result!=null)
					getDataFromJson(result,currentName);
		}
		
	}

@Override
@SuppressLint("NewApi")
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	// Only the write-settings request is handled. If the user granted access on that screen, the
	// brightness listener is attached now; otherwise swipes stay inactive.
	super.onActivityResult(requestCode, resultCode, data);	
	if(requestCode==FLAG_WRITE_SETTING_ACTIVITY)
	{
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M)
		{
			Log.e("onActivityResult", "boolean "+Settings.System.canWrite(AlvoMexActivity.this));
			if(Settings.System.canWrite(AlvoMexActivity.this))
			{
				BrightnessLayout.setOnTouchListener(swipeGestureListener);
			}
		}
		else
		{
			Log.e("onActivityResult", "API below 23");
		}
	}
	
}
	
}
