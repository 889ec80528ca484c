/*
 * Exercises the settings screen, the weather settings and location search, reading values back
 * from the app's preferences through Constant. Settings switches write preferences immediately,
 * and a home screen built afterwards reads them. The weather screen receives places as results
 * from AddLocationActivity and stores them in the database. A left swipe on a place row opens its
 * Set and delete actions. The search test queries the weather server started by Host and polls the
 * looper for its suggestions.
 */
package com.obnerix.alvomex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alvomex.custom.ClearableAutoTextView;
import com.kyleduo.switchbutton.SwitchButton;
import com.obnerix.database.DatabaseHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import weatherserver.WeatherServer;

/** Settings, weather settings and adding a location. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	static String pref(String key) {
		return Constant.getValueFromPreference(Host.app(), key);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void hideSecondsIsStoredAndTheClockFollowsItAndTheRowsOpen() {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		SwitchButton hide = (SwitchButton) settings.findViewById(R.id.tbHideSeconds);
		// Hide seconds is on by default, stored as "1".
		assertEquals("1", pref("HideSeconds"));
		assertTrue(hide.isChecked());
		hide.setChecked(false);
		assertEquals("0", pref("HideSeconds"));
		// With seconds shown, the home clock adds a seconds field before the AM/PM marker.
		AlvoMexActivity home = Robolectric.buildActivity(AlvoMexActivity.class).setup().get();
		assertTrue(((TextView) home.findViewById(R.id.ClockLayout)).getText().toString()
				.matches("\\d\\d:\\d\\d:\\d\\d [AP]M"));
		// With the 24-hour setting, the marker is dropped. Counting observers on Settings.System
		// before and after shows that the home screen removes its observer when destroyed.
		ShadowSettings.set24HourTimeFormat(true);
		int observers = shadowOf(Host.app().getContentResolver()).getContentObservers(Settings.System.CONTENT_URI).size();
		ActivityController<AlvoMexActivity> home24 = Robolectric.buildActivity(AlvoMexActivity.class).setup();
		assertTrue(((TextView) home24.get().findViewById(R.id.ClockLayout)).getText().toString()
				.matches("\\d\\d:\\d\\d:\\d\\d"));
		home24.destroy();
		assertEquals(observers, shadowOf(Host.app().getContentResolver()).getContentObservers(Settings.System.CONTENT_URI).size());

		// The time row explains itself in a dialog, and the weather row opens the weather
		// settings.
		settings.findViewById(R.id.timeClick).performClick();
		assertEquals(settings.getString(R.string.time_note),
				shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		settings.findViewById(R.id.weatherClick).performClick();
		assertEquals(WeatherSettingActivity.class.getName(),
				shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
	}

	static void swipeLeft(ListView list, int position) {
		View row = list.getChildAt(position);
		// Swipes across the row's vertical middle, from x 250 to 60 over 40 ms, then idles so the
		// opened menu is laid out.
		float y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 250, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 150, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 60, y, 0));
		idle();
	}

	static boolean ticked(ListView list, int position) {
		// The tick marks which saved place is the current one.
		return ((ToggleButton) list.getChildAt(position).findViewById(R.id.tbTickLocation)).isChecked();
	}

	/**
	 * Builds the result AddLocationActivity returns: the place name plus its coordinates as
	 * doubles.
	 */
	static Intent place(String name, double lat, double lng) {
		return new Intent().putExtra("locationName", name).putExtra("lat", lat).putExtra("lng", lng);
	}

	@Test
	public void weatherSettingsSwitchModesAndManagePlacesWithTheSwipeMenu() {
		LocationManager location = (LocationManager) Host.app().getSystemService(Context.LOCATION_SERVICE);
		// With GPS off, the screen prompts the user to enable it.
		shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		WeatherSettingActivity weather = Robolectric.buildActivity(WeatherSettingActivity.class).setup().get();
		// Automatic location is on by default. It hides the place list and blocks adding a place
		// with a toast.
		assertEquals("1", pref("AutomaticLocation"));
		assertEquals("Enable GPS", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle());
		View places = weather.findViewById(R.id.hideLayoutForAutomatic);
		assertEquals(View.GONE, places.getVisibility());
		weather.findViewById(R.id.addLocationLayout).performClick();
		assertEquals("Disable automatic location.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(weather).getNextStartedActivity());

		SwitchButton automatic = (SwitchButton) weather.findViewById(R.id.tbLocationAutomatic);
		// Turning automatic location off stores "0", shows the list, and lets Add Location open
		// the search screen.
		automatic.setChecked(false);
		assertEquals("0", pref("AutomaticLocation"));
		assertEquals(View.VISIBLE, places.getVisibility());
		weather.findViewById(R.id.addLocationLayout).performClick();
		Intent add = shadowOf(weather).getNextStartedActivity();
		assertEquals(AddLocationActivity.class.getName(), add.getComponent().getClassName());
		shadowOf(weather).receiveResult(add, Activity.RESULT_OK, place("Lyon, Auvergne-Rhône-Alpes, France", 45.764, 4.8357));
		shadowOf(weather).receiveResult(add, Activity.RESULT_OK, place("Kyoto, Kyoto Prefecture, Japan", 35.0116, 135.7681));
		// A result whose name is already stored adds no row and keeps the first coordinates, so
		// two places remain. The place added last becomes LocationName.
		shadowOf(weather).receiveResult(add, Activity.RESULT_OK, place("Lyon, Auvergne-Rhône-Alpes, France", 1, 1));
		DatabaseHandler db = new DatabaseHandler(Host.app());
		assertEquals(2, db.getAllLocations().size());
		assertEquals("45.764", db.getSavedLocation("Lyon, Auvergne-Rhône-Alpes, France").get_latitude());
		assertEquals("Kyoto, Kyoto Prefecture, Japan", pref("LocationName"));

		ListView list = (ListView) weather.findViewById(R.id.lvLocations);
		idle();
		// Row 0 is Lyon; row 1 is Kyoto, the current place.
		assertFalse(ticked(list, 0));
		assertTrue(ticked(list, 1));
		swipeLeft(list, 0);
		ViewGroup row = (ViewGroup) list.getChildAt(0);
		// The swipe adds two action views after the row content: Set at index 1 and the other
		// action at index 2.
		assertEquals(3, row.getChildCount());
		assertEquals("Set", ((TextView) row.getChildAt(1)).getText().toString());
		// Set makes Lyon current, moves the tick to it, and closes the menu back to one child.
		row.getChildAt(1).performClick();
		idle();
		assertEquals("Lyon, Auvergne-Rhône-Alpes, France", pref("LocationName"));
		assertTrue(ticked(list, 0));
		assertFalse(ticked(list, 1));
		assertEquals(1, ((ViewGroup) list.getChildAt(0)).getChildCount());

		swipeLeft(list, 0);
		((ViewGroup) list.getChildAt(0)).getChildAt(2).performClick();
		idle();
		assertEquals(1, db.getAllLocations().size());
		assertNull(pref("LocationName"));
		assertEquals("1", pref("AutomaticLocation"));
		assertTrue(automatic.isChecked());
		assertEquals(View.GONE, weather.findViewById(R.id.locationListLayout).getVisibility());
	}

	@Test
	public void addLocationSuggestsPlacesAndReturnsThePickedOne() throws Exception {
		// The server listens on port 443 and is stopped in finally, so the port is released even
		// when an assertion fails.
		WeatherServer server = Host.startServer();
		try {
			AddLocationActivity add = Robolectric.buildActivity(AddLocationActivity.class).setup().get();
			final ClearableAutoTextView search = (ClearableAutoTextView) add.findViewById(R.id.etSearchAutoComplete);
			search.setText("ly");
			// Typing "ly" starts a lookup off the main thread, and the test polls the looper until
			// the adapter holds suggestions.
			Host.waitFor(() -> search.getAdapter().getCount() > 0);
			ClearableAutoTextView.DisplayStringInterface first =
					(ClearableAutoTextView.DisplayStringInterface) search.getAdapter().getItem(0);
			assertEquals("Lyon, Auvergne-Rhône-Alpes, France", first.getDisplayString());
			// The drop-down is focused and shown first, so that list position 0 can be selected
			// and completed.
			search.requestFocus();
			search.showDropDown();
			idle();
			search.setListSelection(0);
			// Completing the first suggestion fills in its display string. The screen then
			// finishes, returning the place's name, latitude and longitude.
			search.performCompletion();
			assertEquals("Lyon, Auvergne-Rhône-Alpes, France", search.getText().toString());
			assertTrue(add.isFinishing());
			Intent result = shadowOf(add).getResultIntent();
			assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
			assertEquals("Lyon, Auvergne-Rhône-Alpes, France", result.getStringExtra("locationName"));
			assertEquals(45.764, result.getDoubleExtra("lat", 0), 1e-9);
			assertEquals(4.8357, result.getDoubleExtra("lng", 0), 1e-9);
		} finally {
			server.stop();
		}
	}
}
