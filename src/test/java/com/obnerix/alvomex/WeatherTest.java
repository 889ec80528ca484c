package com.obnerix.alvomex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.widget.ImageView;

import com.obnerix.database.DatabaseHandler;
import com.obnerix.database.SavedLocation;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import weatherserver.WeatherServer;

/** Home weather and the menu, through the weather and geocoding stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WeatherTest {

	/**
	 * Replaced for every test by startServer and stopped by stopServer, so no test shares a
	 * running server with another.
	 */
	WeatherServer server;

	@Before
	public void startServer() throws Exception {
		server = Host.startServer();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * A non-empty weatherType is the sign that a weather answer has reached the screen; the tests
	 * read the other views only after this wait.
	 */
	static void waitForWeather(final Activity activity) throws Exception {
		Host.waitFor(() -> Host.text(activity, R.id.weatherType).length() > 0);
	}

	@Test
	public void automaticModeNamesThePlaceByReverseGeocoding() throws Exception {
		// "1" makes the screen use the device location; the next test sets "0" so that the saved
		// LocationName is used instead.
		Host.setPreference("AutomaticLocation", "1");
		Host.grantLocation(39.78, -89.65);
		ActivityController<AlvoMexActivity> controller = Robolectric.buildActivity(AlvoMexActivity.class).setup();
		AlvoMexActivity home = controller.get();
		waitForWeather(home);
		// The neighbourhood comes first in the geocoded name; only its first part is shown.
		assertEquals("Downtown", Host.text(home, R.id.tvCityName));
		assertEquals("21\u00B0", Host.text(home, R.id.tvTemprature));
		assertEquals("H: 24\u00B0", Host.text(home, R.id.tvHigh));
		assertEquals("L: 18\u00B0", Host.text(home, R.id.tvLow));
		assertEquals("Clear", Host.text(home, R.id.weatherType));
		assertNotNull(((ImageView) home.findViewById(R.id.ivWeatherIcon)).getDrawable());
		assertLocationUpdatesEndOnPause(controller);
	}

	/** The location updates that the screen asks for while shown end when it pauses. */
	static void assertLocationUpdatesEndOnPause(ActivityController<?> controller) {
		LocationManager manager = (LocationManager) Host.app().getSystemService(Context.LOCATION_SERVICE);
		assertFalse(shadowOf(manager).getLocationUpdateListeners().isEmpty());
		controller.pause();
		assertTrue(shadowOf(manager).getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void manualModeUsesTheSavedPlace() throws Exception {
		String kyoto = "Kyoto, Kyoto Prefecture, Japan";
		// The saved row carries Kyoto's coordinates. The device is placed elsewhere, so the Kyoto
		// weather can only come from the saved place.
		new DatabaseHandler(Host.app()).addLocation(new SavedLocation(0, kyoto, "35.01", "135.77"));
		Host.setPreference("AutomaticLocation", "0");
		Host.setPreference("LocationName", kyoto);
		Host.grantLocation(39.78, -89.65);
		AlvoMexActivity home = Robolectric.buildActivity(AlvoMexActivity.class).setup().get();
		waitForWeather(home);
		// Only the part of the saved name before the first comma is shown.
		assertEquals("Kyoto", Host.text(home, R.id.tvCityName));
		assertEquals("-3\u00B0", Host.text(home, R.id.tvTemprature));
		assertEquals("H: 0\u00B0", Host.text(home, R.id.tvHigh));
		assertEquals("Snow", Host.text(home, R.id.weatherType));
	}

	@Test
	public void menuShowsTheWeatherItWasGivenRefreshesItAndOpensEachScreen() throws Exception {
		Host.grantLocation(45.76, 4.84);
		Intent given = new Intent(Host.app(), MenuScreen.class).putExtra("city", "Springfield")
				.putExtra("temprature", "21\u00B0").putExtra("type", "Clear").putExtra("icon", "01d");
		// create() alone does not run start or resume, so this screen shows the intent extras
		// exactly as given and starts no fetch.
		MenuScreen menu = Robolectric.buildActivity(MenuScreen.class, given).create().get();
		assertEquals("Springfield", Host.text(menu, R.id.tvCityName));
		assertEquals("21\u00B0", Host.text(menu, R.id.tvTemprature));
		assertNotNull(((ImageView) menu.findViewById(R.id.ivWeatherIcon)).getDrawable());

		ActivityController<MenuScreen> controller = Robolectric.buildActivity(MenuScreen.class, given).setup();
		menu = controller.get();
		final MenuScreen shown = menu;
		// The test waits for "Clouds" rather than for any text, because weatherType already holds
		// "Clear" from the extras before the fetch ends.
		Host.waitFor(() -> Host.text(shown, R.id.weatherType).equals("Clouds"));
		assertEquals("Lyon", Host.text(menu, R.id.tvCityName));
		assertEquals("8\u00B0", Host.text(menu, R.id.tvTemprature));
		assertLocationUpdatesEndOnPause(controller);

		int[] buttons = { R.id.btn_alarm, R.id.btn_lullaby, R.id.btn_photos, R.id.btn_settings };
		Class<?>[] screens = { AlarmActivity.class, LullabyActivity.class, PhotosActivity.class,
				SettingsActivity.class };
		// Each buttons[i] must match screens[i]. getNextStartedActivity takes the intent off
		// Robolectric's queue, so each pass sees only the intent from its own click.
		for (int i = 0; i < buttons.length; i++) {
			menu.findViewById(buttons[i]).performClick();
			assertEquals(screens[i].getName(),
					shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		}
		// The home button finishes the menu instead of starting another screen.
		menu.findViewById(R.id.btn_home).performClick();
		assertTrue(menu.isFinishing());
	}

	@Test
	public void withoutNetworkTheScreenKeepsItsEarlierWeather() throws Exception {
		Host.grantLocation(39.78, -89.65);
		ActivityController<AlvoMexActivity> controller = Robolectric.buildActivity(AlvoMexActivity.class).setup();
		waitForWeather(controller.get());
		ConnectivityManager connectivity = (ConnectivityManager) Host.app()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network info the device looks offline to any connectivity check.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		// The device moves to Lyon, so a fetch after resume would change the city; keeping
		// Springfield proves that no fetch happened.
		Host.grantLocation(45.76, 4.84);
		// Pausing and then resuming runs the resume path again, which is where the screen asks for
		// location and weather.
		controller.pause().resume();
		// The sleep gives any request started on resume time to run off the main thread; idle()
		// then runs whatever it posted, before the assertions.
		Thread.sleep(1000);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("Springfield", Host.text(controller.get(), R.id.tvCityName));
		assertEquals("Clear", Host.text(controller.get(), R.id.weatherType));
	}
}
