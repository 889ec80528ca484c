package com.obnerix.alvomex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import weatherserver.WeatherServer;

/**
 * Starts the app as Android would, with Robolectric as the host: the launcher activity, the
 * 1 s splash, a device location and the weather stand-in. Prints the screen in front.
 * Run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		WeatherServer server = Host.startServer();
		try {
			Host.grantLocation(39.78, -89.65);
			Intent launch = Host.app().getPackageManager()
					.getLaunchIntentForPackage(Host.app().getPackageName());
			Activity splash = Robolectric.buildActivity(SplashScreen.class, launch).setup().get();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			final Activity home = Host.follow(splash);
			Host.waitFor(() -> Host.text(home, R.id.tvTemprature).length() > 0);
			System.out.println("Launcher: " + launch.getComponent().getClassName());
			System.out.println("Screen in front: " + home.getClass().getName());
			for (int id : new int[] { R.id.ClockLayout, R.id.tvDate, R.id.tvCityName,
					R.id.tvTemprature, R.id.tvHigh, R.id.tvLow, R.id.weatherType }) {
				System.out.println(home.getResources().getResourceEntryName(id) + ": " + Host.text(home, id));
			}
		} finally {
			server.stop();
		}
	}
}
