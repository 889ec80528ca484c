/*
 * Shows a menu screen with a clock, the current weather and buttons that open other screens or app
 * actions. It first fills the weather views from strings passed in the starting intent. On each
 * resume it asks for a permission, and when that is granted, an internet connection exists and
 * Play services are present, it reads the last known device location. Depending on the
 * AutomaticLocation preference it either reverse-geocodes those coordinates in
 * GetLocationDataTask, which then starts GetWeatherDataTask with a built place name, or starts
 * GetWeatherDataTask directly. That task fetches weather JSON for the device coordinates or a
 * saved location's, and getDataFromJson writes city, condition, icon and temperatures into the
 * views and the s-prefixed fields.
 */
package com.obnerix.alvomex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aispermission.PermissionUtils;
import com.arthisoftlib.AISWebservice;
import com.obnerix.database.DatabaseHandler;
import com.obnerix.database.SavedLocation;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.alvomex.app.AdApplication;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuScreen extends Activity implements View.OnClickListener{
	protected LinearLayout infoLayout,alarms,lullaby,photos,settings,moreapps,review, feedback,like;
	
	protected ImageButton home;
	protected CustomDigitalClock clockLayout;
	protected TextView city,date,temprature,high,low,wType;
	protected ImageView wIcon;
	
	public Criteria criteria;
	public ConnectionDetector cd;
	boolean canGetLocation=false;
	boolean isGPSEnabled=false;
	boolean isNetworkEnabled=false;
	
	private DatabaseHandler db;
	
	/**
	 * Hold the shown weather texts: set from the starting intent's extras in onCreate, then
	 * replaced by getDataFromJson after each successful fetch.
	 */
	String sCity,sTemprature,sHigh,sLow,sWtype,sWicon;
	Intent sentData;
	
	/**
	 * Text forms of the device coordinates, filled in callService before either task starts;
	 * GetWeatherDataTask reads them to build its default request URL.
	 */
	String stringLat,stringLon;
	/**
	 * Base request; the latitude is appended directly, followed by "&lon=" and the longitude, so a
	 * position of 48.1, 11.5 gives a query ending in lat=48.1&lon=11.5.
	 */
	String url = "https://api.openweathermap.org/data/2.5/weather?lat=";
	/**
	 * 60,000 ms and 10 m: the minimum interval and distance passed when mListener is registered
	 * with each provider in getLocation.
	 */
	private static final long MIN_TIME_BW_UPDATES = 1000 * 60 * 1; // 1 minute
	private static final float MIN_DISTANCE_CHANGE_FOR_UPDATES = 10; // 10 meters
	public Location location; 
	double lat, lon;
	public LocationManager locationManager; 
	public Geocoder coder; 
	
	/**
	 * Request code handed to the Play services error dialog in checkPlayServices.
	 */
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	
	/**
	 * Filled from the database in GetWeatherDataTask only when a saved location is selected by the
	 * preferences.
	 */
	private List<SavedLocation> dbLocationList;
	
	Animation buttonClickAnimation;

	AdApplication appObj;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu_screen);
		appObj=(AdApplication)getApplicationContext();
		appObj.loadInterstitial(this);
		buttonClickAnimation=AnimationUtils.loadAnimation(MenuScreen.this, R.anim.animation_scale);
		// A missing extra yields null; setText shows that as empty text, and a missing icon name
		// turns into the asset path weather/null.png, whose open failure is caught below.
		sentData=getIntent();
		
		sCity=sentData.getStringExtra("city");
		sTemprature=sentData.getStringExtra("temprature");
		sHigh=sentData.getStringExtra("high");
		sLow=sentData.getStringExtra("low");
		sWtype=sentData.getStringExtra("type");
		sWicon=sentData.getStringExtra("icon");
		
		infoLayout=findViewById(R.id.InfoLayout);
		clockLayout=findViewById(R.id.ClockLayout);
		
		city=findViewById(R.id.tvCityName);
		date=findViewById(R.id.tvDate);
		temprature=findViewById(R.id.tvTemprature);
		high=findViewById(R.id.tvHigh);
		low=findViewById(R.id.tvLow);
		wType=findViewById(R.id.weatherType);
		wIcon=findViewById(R.id.ivWeatherIcon);
		
		alarms=findViewById(R.id.btn_alarm);
		lullaby=findViewById(R.id.btn_lullaby);
		photos=findViewById(R.id.btn_photos);
		settings=findViewById(R.id.btn_settings);
		moreapps=findViewById(R.id.btn_moreapps);
		review=findViewById(R.id.btn_review);
		feedback=findViewById(R.id.btn_feedback);
		like=findViewById(R.id.btn_like);
		home=findViewById(R.id.btn_home);
		
		// Used by GetWeatherDataTask to look up the coordinates of a saved location by its label.
		db=new DatabaseHandler(this);
				
		alarms.setOnClickListener(this);
		lullaby.setOnClickListener(this);
		photos.setOnClickListener(this);
		settings.setOnClickListener(this);
		moreapps.setOnClickListener(this);
		review.setOnClickListener(this);
		feedback.setOnClickListener(this);
		like.setOnClickListener(this);
		home.setOnClickListener(this);
		
		
		
		city.setText(sCity);
		date.setText(Constant.GetUTCdatetimeAsDate());
		temprature.setText(sTemprature);
		high.setText(sHigh);
		low.setText(sLow);
		wType.setText(sWtype);
		
		// The icon code names a PNG under assets/weather; if it cannot be opened the IOException
		// is only printed and the image view keeps its layout default.
		try {
				InputStream icon=getAssets().open("weather/"+sWicon+".png");
				Bitmap bit=BitmapFactory.decodeStream(icon);
				icon.close();
				wIcon.setImageBitmap(bit);
				
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void onClick(View v) {
		// Every click plays the scale animation on the pressed view before its action; an id
		// without a case only gets the animation.
		v.startAnimation(buttonClickAnimation);
		switch (v.getId()) {
		case R.id.btn_home:
			// Closing the menu returns to whichever screen started it.
			finish();
			break;
			
		case R.id.btn_alarm:
			Intent openAlarm=new Intent(MenuScreen.this,AlarmActivity.class);
			startActivity(openAlarm);
			
			break;

		case R.id.btn_lullaby:
			Intent openLullaby=new Intent(MenuScreen.this,LullabyActivity.class);
			startActivity(openLullaby);
			
			break;
		
		case R.id.btn_photos:
			Intent openPhotos=new Intent(MenuScreen.this,PhotosActivity.class);
			startActivity(openPhotos);
			
			break;
		
		case R.id.btn_settings:
			Intent openSettings=new Intent(MenuScreen.this,SettingsActivity.class);
			startActivity(openSettings);
			
			break;
		
		// These four actions are delegated to the application object, which holds their behaviour.
		case R.id.btn_moreapps:
			appObj.showMoreApps(MenuScreen.this);
			
			break;
		
		case R.id.btn_review:
			appObj.rateApp(MenuScreen.this);
			break;
		
		case R.id.btn_feedback:
			appObj.sendFeedback(MenuScreen.this);
			break;
		
		case R.id.btn_like:
			appObj.likeOnFacebook(MenuScreen.this);
			
			break;
		}
		
	}
	
	/**
	 * Runs from onResume, so location and weather are fetched again each time the screen comes
	 * back. Request id 8 is passed to PermissionUtils and checked again in the callback to match
	 * the result to this request; a denied permission, no internet or missing Play services only
	 * logs, leaving the views as they are.
	 */
	public void callService(){
		PermissionUtils.requestPermission(MenuScreen.this, 8,new PermissionUtils.OnRequestedPermissionListener() {
			
			@Override
			public void onPermissionResult(int id, boolean isPermissionGranted) {
				if(id==8){
					if(isPermissionGranted){
						cd = new ConnectionDetector(getApplicationContext());
						// Check if Internet present
						boolean isInternetPresent = cd.isConnectingToInternet();
						if (isInternetPresent) {
							if (checkPlayServices()) {
								try{
									
							        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
									criteria = new Criteria();
						
									// getLocation also writes the location field; the result is
									// null when neither provider is enabled or no last known fix
									// exists, and then no task starts.
									location = getLocation();
									if(location != null){
										
										lat = location.getLatitude();
										lon = location.getLongitude();
										
										stringLat = lat+"";
										stringLon = lon+"";
										Log.e("LatLong", "Latitude : "+stringLat+"Longitude : "+stringLon);
										String automaticLoc = Constant.getValueFromPreference(MenuScreen.this, "AutomaticLocation");
										
										// Any non-empty value other than "0" reverse-geocodes
										// first so a place name reaches GetWeatherDataTask; null,
										// empty or "0" fetch weather at once with currentName left
										// null, and with "0" GetWeatherDataTask may still choose a
										// saved location.
										if(automaticLoc != null && !automaticLoc.equals("") && !automaticLoc.equals("0")){
											 Log.e("automatic", "Into LocationData Call");
											 new GetLocationDataTask().execute(stringLat,stringLon);
										}else{
											 Log.e("automatic", "Into WeatherData Call");
											 new GetWeatherDataTask().execute();
										}
										
									}
									else{
										 Log.e("Error", "Location is null");
									 }	
							 }
							 catch(Exception e){
								 String Msg=e.getMessage();
								 Log.e("Error : ", "Error :"+Msg);
						    }
						}
					 else{
						 Log.e("Error", "Play Service Not available");
					 }
				}
				else{
					 Log.e("Error", "Internet Connection Problem");
				}
			  }
		   }
			}
		});
	}
	
	
	/**
	 * Returns true only when Play services report SUCCESS. A user-recoverable error shows the
	 * platform's resolution dialog; any other code finishes this activity. Both failure cases
	 * return false, so callService starts no fetch.
	 */
	private boolean checkPlayServices() {
		
	    int resultCode =	GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
	    	    
	    if (resultCode != ConnectionResult.SUCCESS) {
	        if (GooglePlayServicesUtil.isUserRecoverableError(resultCode )) {
	            GooglePlayServicesUtil.getErrorDialog(resultCode,this, PLAY_SERVICES_RESOLUTION_REQUEST).show();
	        } else {
	            Log.i("checkPlayServices()", "This device is not supported.");
	            finish();
	        }
	        return false;
	    }
	    return true;
	}
	
	/**
	 * Passed to requestLocationUpdates so the providers run while the screen is resumed; its
	 * callbacks do nothing, so positions are read only through getLastKnownLocation in
	 * getLocation, and onPause unregisters it.
	 */
	LocationListener mListener = new LocationListener() {
		
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			
		}
		
		@Override
		public void onProviderEnabled(String provider) {
			
		}
		
		@Override
		public void onProviderDisabled(String provider) {
			
		}
		
		@Override
		public void onLocationChanged(Location location) {
			
		}
	};
	
	/**
	 * The network provider is tried first; GPS is registered and read only when it is enabled and
	 * location is still null. The fix is also copied into lat and lon, and any exception, such as
	 * a SecurityException from the providers, is printed and whatever location already holds is
	 * returned.
	 */
	public Location getLocation() { 
		try{			
			locationManager = (LocationManager) this.getSystemService(LOCATION_SERVICE);
			isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			
			if(isGPSEnabled || isNetworkEnabled){
				canGetLocation = true;
				if(isNetworkEnabled){
					locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
							MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, mListener);
					Log.d("Network", "Network Enabled");
					if(locationManager != null){
						location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
						if(location != null){
							lat = location.getLatitude();
							lon = location.getLongitude();
						}
					}
				}
				if(isGPSEnabled && location == null){
					locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
							MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, mListener);
					Log.d("GPS", "GPS Enabled");
					if(locationManager != null){
						location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
						if(location != null){
							lat = location.getLatitude();
							lon = location.getLongitude();
						}
					}
				}
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
		return location;
	}
	
	/**
	 * Runs on the UI thread from GetWeatherDataTask.onPostExecute. Only a response whose "cod"
	 * reads "200" updates the views; any other code is logged, and a JSONException from a missing
	 * key stops parsing partway, leaving the views already set.
	 */
	public void getDataFromJson(String result,String currentName){
			try {
				
				JSONObject obj = new JSONObject(result);
				String code=obj.getString("cod");
				if(code.equals("200")){
					JSONArray arr = obj.getJSONArray("weather");
					
					String automaticLoc = Constant.getValueFromPreference(MenuScreen.this, "AutomaticLocation");
					String locationName = Constant.getValueFromPreference(MenuScreen.this, "LocationName");
					
					// Same test as in GetWeatherDataTask.doInBackground, so the shown name matches
					// the coordinates fetched: a saved LocationName such as "Town, Region" shows
					// "Town".
					if(automaticLoc != null && locationName != null && !automaticLoc.equals("") && !locationName.equals("") && !automaticLoc.equals("1")){
						List<String> nameParts = Arrays.asList(locationName.split(","));							
						if(nameParts!=null && nameParts.size() > 0){
							
							sCity=nameParts.get(0);
							city.setText(sCity);
						}
					}
					else{
						// currentName from GetLocationDataTask is a comma-joined list, so only its
						// first element is shown; when it is null or empty, the city comes from
						// the response's name field.
						if(currentName!=null && !currentName.equals("")){
							sCity=currentName.split(",")[0];						
							city.setText(sCity);
						}
						else{
							sCity=obj.getString("name");
							city.setText(sCity);
						}
					}
					
					
					// Each entry overwrites type and icon, so with several entries the last one is
					// what stays shown.
					for (int i = 0; i < arr.length(); i++) {
					     JSONObject weatherObj = (JSONObject) arr.get(i);
					     sWtype=weatherObj.getString("main");
					     wType.setText(sWtype);
					     
					     sWicon=weatherObj.getString("icon");
					     try {
								InputStream icon=getAssets().open("weather/"+sWicon+".png");
								Bitmap bit=BitmapFactory.decodeStream(icon);
								icon.close();
								wIcon.setImageBitmap(bit);
								
						 } catch (IOException e) {
						 	e.printStackTrace();
					     }

					   
					   Log.e("weatherObj", "description : "+weatherObj.getString("description"));
					   Log.e("weatherObj", "icon : "+weatherObj.getString("icon"));
					   
					}
								 
					
					JSONObject tempObj = obj.getJSONObject("main");
					// The response temperatures are treated as Kelvin: 283.4 minus 273.15 is
					// 10.25, which Math.round turns into "10". A non-numeric value throws
					// NumberFormatException, which the JSONException catch does not cover.
					String tempratureTemp = String.valueOf(Math.round(Float.parseFloat(tempObj.getString("temp")) - 273.15));
					String tempratureMin = String.valueOf(Math.round(Float.parseFloat(tempObj.getString("temp_min")) - 273.15));
					String tempratureMax = String.valueOf(Math.round(Float.parseFloat(tempObj.getString("temp_max")) - 273.15));
					
					 // U+00B0 is the degree sign, giving texts like "10°", "H: 12°" and "L: 8°".
					 sTemprature = tempratureTemp + '\u00B0';
					temprature.setText(sTemprature);
					sHigh="H: " + tempratureMax + '\u00B0';
					high.setText(sHigh);
					sLow="L: " + tempratureMin + '\u00B0';
					low.setText(sLow);
					
					
					// The date text is refreshed together with the weather values.
					date.setText(Constant.GetUTCdatetimeAsDate());
				
				}
				else
				{
					Log.e("JSON Erro", "Incurrect Json Code");
				}
							
			} catch (JSONException e) {
				e.printStackTrace();
			}
	}
	
	/**
	 * Fetches weather JSON off the UI thread and hands it to getDataFromJson. currentName must be
	 * set before execute: callService leaves it null, while GetLocationDataTask sets it to the
	 * geocoded name.
	 */
	public class GetWeatherDataTask extends AsyncTask<Void, Void, String>{

		public String currentName;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			String automaticLoc = Constant.getValueFromPreference(MenuScreen.this, "AutomaticLocation");
			String locationName = Constant.getValueFromPreference(MenuScreen.this, "LocationName");
			Log.e("AutomaticLocation", "AutomaticLocation is :"+automaticLoc);
			Log.e("LocationName", "LocationName is :"+locationName);
			
			// Starts as the device coordinates; the branch below may replace them with a saved
			// location's.
			String newurl = url+stringLat+"&lon="+stringLon;
			
			if(automaticLoc != null && locationName != null && !automaticLoc.equals("") && !locationName.equals("") && !automaticLoc.equals("1")){
				Log.e("Doinbackground", "Into else condition");
				dbLocationList = db.getAllLocations();
				 // Every label is compared, so when several saved locations share the label the
				 // last match wins; if none matches, newurl keeps the device coordinates.
				 for(int i=0; i<dbLocationList.size(); i++){
					 if(dbLocationList.get(i).get_location_lable().equals(locationName)){
						 newurl = url+dbLocationList.get(i).get_latitude()+"&lon="+dbLocationList.get(i).get_longitude();
					 }
				 }
			}
			else{
				newurl = url+stringLat+"&lon="+stringLon;
				Log.e("Doinbackground", "Into If condition");
			}
			
			// The API key from resources is sent as the APPID parameter of a GET request to
			// newurl.
			AISWebservice parser=new AISWebservice(MenuScreen.this);
			HashMap<String, String>parameters=new HashMap<String, String>();
			parameters.put("APPID", getResources().getString(R.string.weatherAPIKey));
			String result=parser.callHTTPRequest(newurl, Constant.HTTPGET, parameters, null, 20000);
			// A null result makes onPostExecute skip parsing, and the views keep their previous
			// values.
			if(result!=null){
				Log.e("Login result is :",result);
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(result!=null){
				getDataFromJson(result,currentName);
			}
		}
	}
	
	/**
	 * Takes latitude and longitude as its two params, fetches a reverse-geocoding response through
	 * Constant, builds a place name from it, and always ends by starting GetWeatherDataTask, even
	 * when the lookup failed and the name stays empty.
	 */
	class GetLocationDataTask extends AsyncTask<String, String, String> {

		String lat, lng;	
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	
		@Override
		protected String doInBackground(String... params) {
		
			lat = params[0];
			lng = params[1];
			Log.e(this.getClass().getSimpleName(), "DoInBackground");
			String response = null;
			try {
				// Any failure is printed and leaves response null, which skips the name building
				// in onPostExecute.
				response = Constant.getDataFromLocation(MenuScreen.this, lat, lng);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			return response;
		}
	
		@Override
		protected void onPostExecute(String result) {
			Log.e(this.getClass().getSimpleName(), "PostExecute");
			super.onPostExecute(result);
			String currentName = "";
			if(result!=null){
				GeoCodeResponse geoResponse = (GeoCodeResponse) Constant.getGSONFromResponseGoogle(result, GeoCodeResponse.class);
				// Only the first result is read. For each address component, the first entry of
				// its types list is matched against a fixed set of kinds, and matching non-empty
				// long names are joined with commas in the order the components appear:
				// neighborhood "A", locality "B" and country "C" give "A,B,C", of which
				// getDataFromJson shows "A".
				if(geoResponse.results.size() > 0){
					if(geoResponse.results.get(0).address_components != null && geoResponse.results.get(0).address_components.size() > 0){
						for(int i = 0; i<geoResponse.results.get(0).address_components.size(); i++){
							if(geoResponse.results.get(0).address_components.get(i).types != null && geoResponse.results.get(0).address_components.get(i).types.size()>0){
								// A neighborhood is assigned rather than appended, so it replaces
								// any names collected from earlier components.
								if(geoResponse.results.get(0).address_components.get(i).types.get(0).equals("neighborhood")){
									String neighborhood = geoResponse.results.get(0).address_components.get(i).long_name;
									if (neighborhood != null && !neighborhood.equals("")) {
										currentName = neighborhood;
									}
								}
								if(geoResponse.results.get(0).address_components.get(i).types.get(0).equals("sublocality_level_2")){
									String sublocality_level_2 = geoResponse.results.get(0).address_components.get(i).long_name;
									if (sublocality_level_2 != null && !sublocality_level_2.equals("")) {
										if(currentName.equals("")){
											currentName = sublocality_level_2;
										}else{
											currentName = currentName + "," + sublocality_level_2;
										}
									}
								}
								if(geoResponse.results.get(0).address_components.get(i).types.get(0).equals("sublocality_level_1")){
									String sublocality_level_1 = geoResponse.results.get(0).address_components.get(i).long_name;
									if (sublocality_level_1 != null && !sublocality_level_1.equals("")) {
										if(currentName.equals("")){
											currentName = sublocality_level_1;
										}else{
											currentName = currentName + "," + sublocality_level_1;
										}
									}
								}
								if(geoResponse.results.get(0).address_components.get(i).types.get(0).equals("locality")){
									String locality = geoResponse.results.get(0).address_components.get(i).long_name;
									if (locality != null && !locality.equals("")) {
										if(currentName.equals("")){
											currentName = locality;
										}else{
											currentName = currentName + "," + locality;
										}
									}
								}
								if(geoResponse.results.get(0).address_components.get(i).types.get(0).equals("administrative_area_level_5")){
									String administrative_area_level_5 = geoResponse.results.get(0).address_components.get(i).long_name;
									if (administrative_area_level_5 != null && !administrative_area_level_5.equals("")) {
										if(currentName.equals("")){
											currentName = administrative_area_level_5;
										}else{
											currentName = currentName + "," + administrative_area_level_5;
										}
									}
								}
								if(geoResponse.results.get(0).address_components.get(i).types.get(0).equals("administrative_area_level_4")){
									String administrative_area_level_4 = geoResponse.results.get(0).address_components.get(i).long_name;
									if (administrative_area_level_4 != null && !administrative_area_level_4.equals("")) {
										if(currentName.equals("")){
											currentName = administrative_area_level_4;
										}else{
											currentName = currentName + "," + administrative_area_level_4;
										}
									}
								}
								if(geoResponse.results.get(0).address_components.get(i).types.get(0).equals("administrative_area_level_3")){
									String administrative_area_level_3 = geoResponse.results.get(0).address_components.get(i).long_name;
									if (administrative_area_level_3 != null && !administrative_area_level_3.equals("")) {
										if(currentName.equals("")){
											currentName = administrative_area_level_3;
										}else{
											currentName = currentName + "," + administrative_area_level_3;
										}
									}
								}
								if(geoResponse.results.get(0).address_components.get(i).types.get(0).equals("administrative_area_level_2")){
									String administrative_area_level_2 = geoResponse.results.get(0).address_components.get(i).long_name;
									if (administrative_area_level_2 != null && !administrative_area_level_2.equals("")) {
										if(currentName.equals("")){
											currentName = administrative_area_level_2;
										}else{
											currentName = currentName + "," + administrative_area_level_2;
										}
									}
								}
								if(geoResponse.results.get(0).address_components.get(i).types.get(0).equals("administrative_area_level_1")){
									String administrative_area_level_1 = geoResponse.results.get(0).address_components.get(i).long_name;
									if (administrative_area_level_1 != null && !administrative_area_level_1.equals("")) {
										if(currentName.equals("")){
											currentName = administrative_area_level_1;
										}else{
											currentName = currentName + "," + administrative_area_level_1;
										}
									}
								}
								if(geoResponse.results.get(0).address_components.get(i).types.get(0).equals("country")){
									String country = geoResponse.results.get(0).address_components.get(i).long_name;
									if (country != null && !country.equals("")) {
										if(currentName.equals("")){
											currentName = country;
										}else{
											currentName = currentName + "," + country;
										}
									}	
								}
							}
						}
					}
				}
			}
			// An empty currentName makes getDataFromJson fall back to the response's own name
			// field.
			GetWeatherDataTask task = new GetWeatherDataTask();
			task.currentName = currentName;
			task.execute();
		}
	
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// findViewById returns null when the layout lacks this id, so the clock format is applied
		// only when the view exists.
		if(clockLayout!=null)
		{
			clockLayout.setFormat();
			
			
		}
		// Called after the clock update so each return to the screen requests a fresh location and
		// weather fetch.
		callService();
		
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
		
	}
	
	

}
