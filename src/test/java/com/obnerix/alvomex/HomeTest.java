/*
 * Covers the app's entry and home screens under Robolectric. These are the splash screen's timed
 * hand-off, the write-settings prompt, brightness swipes, the exit dialog, the menu's outgoing
 * links, the screen-on broadcast and RefreshScreen. Time moves only through idle, which advances
 * the paused main looper's clock, so delayed posts fire exactly when a test asks. Started
 * activities are read back from the shadow and, where needed, built with Host.follow.
 */
package com.obnerix.alvomex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvomex.custom.RefreshScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Start, brightness, exit, store links, screen on and RefreshScreen. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/**
	 * Advances the main looper's clock by the given time and runs every task that falls due.
	 * idle(0) runs only what is already due.
	 */
	static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void splashOpensTheHomeScreenAfterOneSecondUnlessLeftEarlier() throws Exception {
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		// At 900 ms nothing has started. Another 100 ms brings the total to 1000 ms, and the home
		// screen is started.
		idle(900);
		assertNull(shadowOf(splash).peekNextStartedActivity());
		idle(100);
		AlvoMexActivity home = Host.follow(splash);
		assertTrue(splash.isFinishing());
		// With default settings, the clock shows hours and minutes with an AM/PM marker, and the
		// date matches Constant's formatting. The wallpaper is the bundled image1.
		assertTrue(((TextView) home.findViewById(R.id.ClockLayout)).getText().toString()
				.matches("\\d\\d:\\d\\d [AP]M"));
		assertEquals(Constant.GetUTCdatetimeAsDate(), ((TextView) home.findViewById(R.id.tvDate)).getText().toString());
		ImageView wallpaper = (ImageView) home.findViewById(R.id.ivWallpaperImage);
		assertEquals(R.drawable.image1, shadowOf(wallpaper.getDrawable()).getCreatedFromResId());

		ActivityController<SplashScreen> left = Robolectric.buildActivity(SplashScreen.class).setup();
		idle(500);
		// Pausing at 500 ms cancels the hand-off, so even 2500 ms in, nothing has been started.
		left.pause();
		idle(2000);
		assertNull(shadowOf(left.get()).peekNextStartedActivity());
	}

	/** Write-settings access follows the permission, as the system decides it by default. */
	static void writeAccess(boolean granted) {
		AppOpsManager appOps = (AppOpsManager) Host.app().getSystemService(Context.APP_OPS_SERVICE);
		shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(),
				Host.app().getPackageName(), AppOpsManager.MODE_DEFAULT);
		// Only the granted case adds the permission; otherwise it stays ungranted.
		if (granted) {
			shadowOf(Host.app()).grantPermissions(Manifest.permission.WRITE_SETTINGS);
		}
	}

	@Test
	public void withoutWriteAccessTheHomeScreenAsksOnceAndRemembersDeny() {
		writeAccess(false);
		// When it cannot write settings, the home screen shows its own support-library dialog on
		// create.
		Robolectric.buildActivity(AlvoMexActivity.class).setup();
		android.support.v7.app.AlertDialog ask = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle(0);
		// Clearing the latest dialog lets the null check below prove that the second home screen
		// asked nothing.
		ShadowDialog.reset();
		Robolectric.buildActivity(AlvoMexActivity.class).setup();
		assertNull(ShadowDialog.getLatestDialog());
	}

	static void swipe(View view, float fromY, float toY) {
		// The three events share one down time and the same x of 100. The move sits halfway
		// between fromY and toY, making one 40 ms drag.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, (fromY + toY) / 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100, toY, 0));
	}

	static int brightness() throws Exception {
		return Settings.System.getInt(Host.app().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
	}

	@Test
	public void withWriteAccessSwipesStepTheBrightnessWithinItsBounds() throws Exception {
		writeAccess(true);
		AlvoMexActivity home = Robolectric.buildActivity(AlvoMexActivity.class).setup().get();
		assertNull(ShadowDialog.getLatestDialog());
		View layout = home.findViewById(R.id.BrightnessLayout);
		// Each upward swipe raises the setting by 51, so 153 becomes 204 and then 255. Each
		// downward swipe lowers it by 51, so 255 goes back to 204 and 51 becomes 0.
		Settings.System.putInt(Host.app().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 153);
		swipe(layout, 400, 100);
		assertEquals(204, brightness());
		// The window takes the same level on its own 0 to 1 scale.
		assertEquals(0.8f, home.getWindow().getAttributes().screenBrightness, 1e-6f);
		// Changing the level also switches the system to manual brightness mode.
		assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, Settings.System.getInt(
				Host.app().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE));
		swipe(layout, 400, 100);
		assertEquals(255, brightness());
		assertEquals(1f, home.getWindow().getAttributes().screenBrightness, 0f);
		swipe(layout, 100, 400);
		assertEquals(204, brightness());
		assertEquals(0.8f, home.getWindow().getAttributes().screenBrightness, 1e-6f);
		Settings.System.putInt(Host.app().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 51);
		swipe(layout, 100, 400);
		assertEquals(0, brightness());
		assertEquals(0f, home.getWindow().getAttributes().screenBrightness, 0f);
	}

	@Test
	public void backAsksToExitAndOnlyYesCloses() {
		// Back does not close the home screen; it opens an exit dialog titled app_exit.
		AlvoMexActivity home = Robolectric.buildActivity(AlvoMexActivity.class).setup().get();
		home.onBackPressed();
		AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(home.getString(R.string.app_exit), shadowOf(exit).getTitle());
		// The button's listener is delivered as a looper message, so idle(0) must run before
		// isFinishing is checked.
		exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle(0);
		assertFalse(home.isFinishing());
		home.onBackPressed();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
		assertTrue(home.isFinishing());
	}

	@Test
	public void menuLinksOpenTheStoreMailAndPage() {
		// Each button's started intent is read in turn: the publisher search, the rating page, a
		// chooser around a mail intent with a fixed subject, and the web page.
		MenuScreen menu = Robolectric.buildActivity(MenuScreen.class).setup().get();
		menu.findViewById(R.id.btn_moreapps).performClick();
		assertEquals("market://search?q=pub:Obnerix", shadowOf(menu).getNextStartedActivity().getDataString());
		menu.findViewById(R.id.btn_review).performClick();
		Intent rate = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("market://details?id=com.obnerix.alvomex", rate.getDataString());
		menu.findViewById(R.id.btn_feedback).performClick();
		// The chooser holds the actual mail intent in EXTRA_INTENT.
		Intent mail = shadowOf(menu).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("support.c@mail.example", mail.getData().getSchemeSpecificPart());
		assertEquals("Feedback of AlvoMex V1.0", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		menu.findViewById(R.id.btn_like).performClick();
		assertEquals("https://www.facebook.com/obnerix", shadowOf(menu).getNextStartedActivity().getDataString());
	}

	@Test
	public void screenOnIsRecordedAndRefreshScreenClosesAtOnce() {
		// The broadcast is delivered on the main looper and recorded as "isScreenOn" in the
		// preferences file named after the package.
		Host.app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(Host.app().getSharedPreferences(Host.app().getPackageName(), Context.MODE_PRIVATE)
				.getBoolean("isScreenOn", false));
		// RefreshScreen finishes itself during setup.
		assertTrue(Robolectric.buildActivity(RefreshScreen.class).setup().get().isFinishing());
	}
}
