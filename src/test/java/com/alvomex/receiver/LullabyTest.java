/*
 * Covers the lullaby timer screen and BackgroundSoundService together. The first test starts,
 * stops and restarts playback: a zero time only shows a toast, and a 15-minute time starts the
 * service with the sound's asset path and the duration in ms. The service's own delayed stop then
 * ends a session. The second test checks the info dialog and the volume bar, and how a reopened
 * screen restores its state when the service is listed as running.
 */
package com.alvomex.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import com.obnerix.alvomex.Host;
import com.obnerix.alvomex.LullabyActivity;
import com.obnerix.alvomex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

/** Lullaby timer and its background sound service. */
@RunWith(RobolectricTestRunner.class)
public class LullabyTest {

	static String button(LullabyActivity lullaby) {
		return ((Button) lullaby.findViewById(R.id.btLullaby)).getText().toString();
	}

	@Test
	public void startPlaysTheSelectedSoundForTheChosenTimeAndStopStopsIt() {
		LullabyActivity lullaby = Robolectric.buildActivity(LullabyActivity.class).setup().get();
		assertEquals("Garbato", ((TextView) lullaby.findViewById(R.id.tvSelectedSound)).getText().toString());
		TimePicker picker = (TimePicker) lullaby.findViewById(R.id.hourAndMinutePicker);
		lullaby.findViewById(R.id.btLullaby).performClick();
		assertEquals(lullaby.getString(R.string.lullaby_zero_time_msg), ShadowToast.getTextOfLatestToast());
		// No service is started while the picker shows zero time.
		assertNull(shadowOf(Host.app()).getNextStartedService());

		// Hours stay 0, so 15 minutes gives 15 × 60000 = 900000 ms.
		picker.setCurrentMinute(15);
		lullaby.findViewById(R.id.btLullaby).performClick();
		Intent started = shadowOf(Host.app()).getNextStartedService();
		assertEquals(BackgroundSoundService.class.getName(), started.getComponent().getClassName());
		assertEquals("sound/01_garbato.ogg", started.getStringExtra("soundUriPath"));
		assertEquals(900000L, started.getLongExtra("musicMilliseconds", 0));
		assertEquals("Stop", button(lullaby));
		assertFalse(picker.isEnabled());

		// Every source reports one hour, longer than the 15-minute session, so looping and the
		// timer decide when sound stops, not the track's end.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(3600000, 0));
		ServiceController<BackgroundSoundService> service = Robolectric
				.buildService(BackgroundSoundService.class, started).create().startCommand(0, 1);
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(service.get().mediaPlayer).getState());
		assertTrue(service.get().mediaPlayer.isLooping());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
		// Five minutes in, the button reads Stop, and tapping it asks the system to stop the
		// service.
		lullaby.findViewById(R.id.btLullaby).performClick();
		assertEquals(BackgroundSoundService.class.getName(),
				shadowOf(Host.app()).getNextStoppedService().getComponent().getClassName());
		service.destroy();
		// onDestroy releases the player through releasePlayer, which sets the field to null.
		assertNull(service.get().mediaPlayer);
		assertEquals("Start", button(lullaby));
		assertTrue(picker.isEnabled());

		lullaby.findViewById(R.id.btLullaby).performClick();
		started = shadowOf(Host.app()).getNextStartedService();
		// This second session starts at minute 5 and is due to stop at minute 20.
		service = Robolectric.buildService(BackgroundSoundService.class, started).create().startCommand(0, 1);
		// The stopped session's timer runs out here and must leave this one going.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
		assertEquals("Stop", button(lullaby));
		assertNull(shadowOf(Host.app()).getNextStoppedService());
		// At minute 20, the second session's own 900000 ms delay fires stopSelf, and the screen
		// returns to Start.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
		assertEquals("Start", button(lullaby));
		assertTrue(picker.isEnabled());
	}

	@Test
	public void infoVolumeAndReopeningWhileTheServiceRuns() {
		LullabyActivity lullaby = Robolectric.buildActivity(LullabyActivity.class).setup().get();
		lullaby.findViewById(R.id.tvInfoLullaby).performClick();
		assertEquals(lullaby.getString(R.string.lullaby_info),
				shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		((SeekBar) lullaby.findViewById(R.id.sbVolume)).setProgress(3);
		AudioManager audio = (AudioManager) Host.app().getSystemService(Context.AUDIO_SERVICE);
		// The bar's progress is applied directly as the music stream's volume, here 3.
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		Host.setPreference("lastHours", "1");
		Host.setPreference("lastMinutes", "20");
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(Host.app(), BackgroundSoundService.class);
		ActivityManager manager = (ActivityManager) Host.app().getSystemService(Context.ACTIVITY_SERVICE);
		// The activity manager's running-service list now names BackgroundSoundService, which the
		// reopened screen takes to mean playback is still running.
		shadowOf(manager).setServices(Arrays.asList(running));
		LullabyActivity reopened = Robolectric.buildActivity(LullabyActivity.class).setup().get();
		TimePicker picker = (TimePicker) reopened.findViewById(R.id.hourAndMinutePicker);
		assertEquals("Stop", button(reopened));
		// The picker is filled from the saved lastHours and lastMinutes, 1 and 20.
		assertEquals(1, (int) picker.getCurrentHour());
		assertEquals(20, (int) picker.getCurrentMinute());
		assertFalse(picker.isEnabled());
	}
}
