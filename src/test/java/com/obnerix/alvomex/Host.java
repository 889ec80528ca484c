package com.obnerix.alvomex;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import weatherserver.WeatherServer;

/**
 * The host's part in tests: the weather and geocoding stand-in, the device's location, granted
 * permissions, and waiting for the app's background work.
 */
public class Host {

	public static WeatherServer startServer() throws Exception {
		WeatherServer server = new WeatherServer(new File("stubs/weatherserver/places.json"));
		server.start(443, new File("target/stub.p12"), "stubpass");
		return server;
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	public static void grantLocation(double lat, double lng) {
		shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager manager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		Location location = new Location(LocationManager.NETWORK_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lng);
		shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
	}

	/** The system's default alarm tone, which the media player can play, and the alarm volume. */
	public static final Uri TONE = Uri.parse("content://media/internal/audio/media/5");

	public static void defaultAlarmTone() {
		RingtoneManager.setActualDefaultRingtoneUri(app(), RingtoneManager.TYPE_ALARM, TONE);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app(), TONE), new MediaInfo(60000, 0));
		((AudioManager) app().getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_ALARM, 5, 0);
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	public static void setPreference(String key, String value) {
		Constant.setValueToPreference(app(), key, value);
	}

	/** The next time the clock shows hour:minute, as the editor schedules it. */
	public static long next(int hour, int minute) {
		Calendar next = Calendar.getInstance();
		next.set(Calendar.HOUR_OF_DAY, hour);
		next.set(Calendar.MINUTE, minute);
		next.set(Calendar.SECOND, 0);
		next.set(Calendar.MILLISECOND, 0);
		if (next.getTimeInMillis() <= System.currentTimeMillis()) {
			next.add(Calendar.DATE, 1);
		}
		return next.getTimeInMillis();
	}

	/** The alarms the app has set. */
	public static List<ScheduledAlarm> scheduled() {
		return shadowOf((AlarmManager) Host.app().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
	}

	/** Runs the main looper until the condition holds, for 10 s at most. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("condition not met in 10 s");
	}

	/** Starts the activity that the app asked the system to start, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T follow(Activity from) throws Exception {
		Intent next = shadowOf(from).getNextStartedActivity();
		Class<T> type = (Class<T>) Class.forName(next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup().get();
	}
}
