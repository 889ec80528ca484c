/*
 * Static helpers for network fetches, shared-preference strings, Gson parsing, a UTC date label
 * and bitmap decoding that tolerates low memory. Both network helpers go through
 * AISWebservice.callHTTPRequest with 10000 as the last argument. Their string results can be
 * passed to getGSONFromResponseGoogle to build objects of a given class.
 */
package com.obnerix.alvomex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import com.arthisoftlib.AISWebservice;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class Constant {
	public static final int HTTPPOST = 1;
	public static final int HTTPGET = 2;
	private static final String DATEFORMAT = "EEE, d MMM";

	
	public static String message;
	public static int TYPE;
	
	public static String getXmlFromUrl(Context context, String url, int type){
		
		TYPE = type;
		String response = null;
		// On the main thread no request is made: message is set and null is returned; type is only
		// stored in TYPE, since the request always uses HTTPGET.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			message = "This operation can't perform on main thread. Try on background thread."; 

		} else {
		
		
			AISWebservice pars =new AISWebservice(context);  
			response = pars.callHTTPRequest(url, Constant.HTTPGET,null,null,10000); 
		}
		
			
			return response;
		}
	public static String GetUTCdatetimeAsDate() {
		SimpleDateFormat sdf =new SimpleDateFormat(DATEFORMAT, Locale.getDefault());
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		
		return sdf.format(new Date());

	}

	public static String getValueFromPreference(Context context, String key) {
		String value = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE)
				.getString(key, "");
		// A missing key yields the default "", so a missing value and an empty value both come
		// back as null.
		if (value.equals("") || value == null) {
			return null;
		} else {
			return value;
		}

	}
	
	public static void setValueToPreference(Context context, String key, String value) {
		context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE)
				.edit().putString(key, value).commit();
	}
	
	//latitude,longitude
	
	public static String getDataFromLocation(Context context, String lat, String lon){
		String url = "https://maps.googleapis.com/maps/api/geocode/json?latlng="+lat+","+lon;
		AISWebservice aisParser = new AISWebservice(context);
        // Uses HTTPPOST, unlike getXmlFromUrl; lat and lon are appended to the URL as given,
        // without encoding.
        String jsonStr = aisParser.callHTTPRequest(url, Constant.HTTPPOST, null, null, 10000);
        
        return jsonStr;
        		
		
	}
	
	public static Object getGSONFromResponseGoogle(
			String jsonResponse, Class<?> classType) {
		Object data = null;
		// Any failure, including a null jsonResponse or malformed JSON, is caught and printed, and
		// the caller gets null.
		try {
			InputStream is = new ByteArrayInputStream(jsonResponse.getBytes());
			Reader reader = new InputStreamReader(is);

			GsonBuilder gsonBuilder = new GsonBuilder();
			Gson gson = gsonBuilder.create();

			data = gson.fromJson(reader, classType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
	
	
	public static Bitmap decodeSampledBitmapFromAssets(
			InputStream is) {
		Bitmap bmp = null;
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		// Marked so that each retry reads the image again from its start.
		is = new BufferedInputStream(is);
		is.mark(Integer.MAX_VALUE);

		// on out of memory, retry with a larger sample size
		while (options.inSampleSize <= 32) {
		    try {
		        bmp = BitmapFactory.decodeStream(is, null, options);
		        break;
		    } catch (OutOfMemoryError e) {
		        options.inSampleSize++;
		        try {
		            is.reset();
		        } catch (IOException ioe) {
		            break;
		        }
		    }
		}
		return bmp;
	}
	
	

}
