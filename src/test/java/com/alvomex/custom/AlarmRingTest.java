/*
 * Drives the alarm path from broadcast to ringing popup. A broadcast built like the alarm's own
 * goes to AlarmReceiver, which holds it open for ten seconds and then starts AlarmPopupService,
 * and that service opens AlarmPopupDialog. Each test stores alarm rows, sends the broadcast, moves
 * the main looper's clock forward, then runs the started service by hand to get the popup. The
 * tests cover snooze, dismiss and back, a sound that fails to open, an alarm switched off, the
 * repeat-day rule, and the rescheduling done on boot.
 */
package com.alvomex.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.alvomex.receiver.AlarmPopupService;
import com.alvomex.receiver.AlarmReceiver;
import com.obnerix.alvomex.Host;
import com.obnerix.alvomex.R;
import com.obnerix.database.Alarm;
import com.obnerix.database.DatabaseHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBroadcastPendingResult;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;

/** An alarm rings; alarms after boot. */
@RunWith(RobolectricTestRunner.class)
public class AlarmRingTest {

	/**
	 * Robolectric gives each test a new application, so rows stored here last for one test only.
	 */
	DatabaseHandler db = new DatabaseHandler(Host.app());

	@Before
	public void giveTheDeviceADefaultAlarmTone() {
		Host.defaultAlarmTone();
	}

	/**
	 * Advances the fake clock and runs each main-thread task that falls due, so the receiver's
	 * delay passes without real waiting.
	 */
	static void idle(long seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/** Stores an alarm as the editor does, with the time of day on the epoch day. */
	Alarm store(int id, String time, String repeatType, String days, String stat) throws Exception {
		// The pattern reads the text as a time on the epoch day in the default zone. In UTC, "07 :
		// 30 AM" gives 27000000 ms.
		String ms = String.valueOf(new SimpleDateFormat("hh : mm aa", Locale.ENGLISH).parse(time).getTime());
		Alarm alarm = new Alarm(id, "Wake", time, repeatType, days, "Tone", Host.TONE.toString(), "5 Minutes", stat, ms);
		db.addAlarm(alarm);
		return alarm;
	}

	/** The broadcast that the alarm's PendingIntent carries. */
	static Intent broadcast(Alarm alarm) {
		Bundle extras = new Bundle();
		extras.putInt("AlarmId", alarm.get_id());
		extras.putString("AlarmLable", alarm.get_alarm_lable());
		extras.putString("AlarmTime", alarm.get_alarm_time());
		extras.putString("AlarmRepeatType", alarm.get_repeat_type());
		extras.putString("AlarmRepeatDays", alarm.get_repeat_days());
		extras.putString("AlarmSoundLable", alarm.get_alarm_sound_lable());
		extras.putString("AlarmSoundUri", alarm.get_alarm_sound_uri());
		extras.putString("AlarmSnooze", alarm.get_alarm_snooze());
		// This extra always says on, so a skipped alarm has to be judged from the stored row
		// rather than from the broadcast.
		extras.putString("AlarmStat", "1");
		extras.putString("AlarmMiliseconds", alarm.get_alarm_miliseconds());
		// The explicit class makes the broadcast reach AlarmReceiver.
		return new Intent(AlarmReceiver.ACTION_ALARM).setClass(Host.app(), AlarmReceiver.class).putExtras(extras);
	}

	/** The service the system starts for the receiver, run as the system runs it; null if none. */
	static AlarmPopupDialog popupAfterService() {
		// getNextStartedService removes the intent it returns, so each call sees a given service
		// at most once.
		Intent service = shadowOf(Host.app()).getNextStartedService();
		if (service == null) {
			return null;
		}
		// Robolectric does not run started services on its own, so create and startCommand are
		// called as the system would call them.
		Robolectric.buildService(AlarmPopupService.class, service).create().startCommand(0, 1);
		Intent popup = shadowOf(Host.app()).getNextStartedActivity();
		return popup == null ? null : Robolectric.buildActivity(AlarmPopupDialog.class, popup).setup().get();
	}

	@Test
	public void anEnabledAlarmOpensThePopupTenSecondsLaterAndSnoozes() throws Exception {
		Alarm alarm = store(3, "07 : 30 AM", "1", "Everyday", "1");
		Host.app().sendBroadcast(broadcast(alarm));
		idle(9);
		// peek leaves the intent queued for the later popupAfterService call.
		assertNull(shadowOf(Host.app()).peekNextStartedService());
		// The broadcast, and with it the device's wake lock, stays open until the popup starts.
		BroadcastReceiver receiver = shadowOf(Host.app()).getReceiversForIntent(broadcast(alarm)).get(0);
		assertTrue(shadowOf(receiver).wentAsync());
		ShadowBroadcastPendingResult result = Shadow.extract(shadowOf(receiver).getOriginalPendingResult());
		// At 9 s the receiver has gone async and its pending result is still open; one more second
		// finishes it.
		assertFalse(result.getFuture().isDone());
		idle(1);
		assertTrue(result.getFuture().isDone());
		AlarmPopupDialog popup = popupAfterService();
		assertEquals("Wake", ((TextView) popup.findViewById(R.id.tvAlarmLable)).getText().toString());
		// The shown time has two-digit hours and minutes with AM or PM, such as 07:30 AM.
		assertTrue(((TextView) popup.findViewById(R.id.tvAlarmTime)).getText().toString().matches("\\d\\d:\\d\\d [AP]M"));
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(popup.mMediaPlayer).getState());
		assertTrue(popup.mMediaPlayer.isLooping());

		long before = System.currentTimeMillis();
		popup.findViewById(R.id.btnSnooze).performClick();
		assertTrue(popup.isFinishing());
		ScheduledAlarm snooze = Host.scheduled().get(0);
		// The "5 Minutes" snooze is 300000 ms from the tap. The trigger must therefore fall
		// between the clock read before the click plus 300000 and the clock after it plus 300000.
		assertTrue(snooze.triggerAtTime >= before + 300000 && snooze.triggerAtTime <= System.currentTimeMillis() + 300000);
		assertEquals(0, snooze.interval);
		// Request code 1002 is the alarm id plus 999. This keeps the snooze's PendingIntent apart
		// from the alarm's own, whose request code is its id.
		assertEquals(3 + 999, shadowOf(snooze.operation).getRequestCode());
		assertEquals(3, shadowOf(snooze.operation).getSavedIntent().getIntExtra("AlarmId", 0));
	}

	@Test
	public void dismissTurnsANeverAlarmOffAndBackLeavesAnAlarmOn() throws Exception {
		// A Never alarm (type 4) must be switched off, stat "0", by dismiss.
		Host.app().sendBroadcast(broadcast(store(4, "06 : 00 AM", "4", "Never", "1")));
		idle(10);
		AlarmPopupDialog popup = popupAfterService();
		popup.findViewById(R.id.btnCancel).performClick();
		assertTrue(popup.isFinishing());
		// END is the shadow player's state after release.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(popup.mMediaPlayer).getState());
		assertEquals("0", db.getAlarm(4).get_alarm_stat());

		Host.app().sendBroadcast(broadcast(store(5, "06 : 00 AM", "1", "Everyday", "1")));
		idle(10);
		popup = popupAfterService();
		popup.onBackPressed();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(popup.mMediaPlayer).getState());
		assertEquals("1", db.getAlarm(5).get_alarm_stat());
		// Back only closes the popup: no snooze is scheduled and the alarm stays on.
		assertTrue(Host.scheduled().isEmpty());
	}

	@Test
	public void aSoundThatCanNoLongerBeOpenedGivesWayToTheDefaultAlarmSound() throws Exception {
		Uri gone = Uri.parse("content://media/internal/audio/media/99");
		// Opening this URI now throws IOException, as for a deleted file.
		ShadowMediaPlayer.addException(DataSource.toDataSource(Host.app(), gone), new IOException("deleted"));
		DataSource fallback = DataSource.toDataSource(Host.app(), Settings.System.DEFAULT_ALARM_ALERT_URI);
		// The default alarm URI gets a 60 s length so that it can be prepared.
		ShadowMediaPlayer.addMediaInfo(fallback, new MediaInfo(60000, 0));
		Alarm alarm = store(7, "07 : 30 AM", "1", "Everyday", "1");
		// Set after storing, so only the broadcast carries the broken URI while the row keeps the
		// working tone.
		alarm.set_alarm_sound_uri(gone.toString());
		Host.app().sendBroadcast(broadcast(alarm));
		idle(10);
		AlarmPopupDialog popup = popupAfterService();
		assertEquals(fallback, shadowOf(popup.mMediaPlayer).getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(popup.mMediaPlayer).getState());
	}

	@Test
	public void anAlarmSwitchedOffSinceItWasSetIsSkipped() throws Exception {
		Alarm alarm = store(6, "07 : 30 AM", "1", "Everyday", "1");
		// Switched off in the database after the alarm was stored; 20 s is well past the delay.
		db.setAlarmStat(6, false);
		Host.app().sendBroadcast(broadcast(alarm));
		idle(20);
		assertNull(shadowOf(Host.app()).getNextStartedService());
	}

	@Test
	public void theRepeatDayRuleLetsAnAlarmThroughOnlyOnItsDays() throws Exception {
		int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		boolean weekend = today == Calendar.SATURDAY || today == Calendar.SUNDAY;
		String[] names = { "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat" };
		// DAY_OF_WEEK runs from Sunday 1 to Saturday 7, so subtracting 1 indexes names. On a
		// Wednesday (4), todayName is Wed and otherDays is Sun,Mon,Tue,Thu,Fri,Sat, with a
		// trailing comma.
		String todayName = names[today - 1];
		String otherDays = "";
		for (String name : names) {
			otherDays += name.equals(todayName) ? "" : name + ",";
		}
		String[][] cases = { { "0", "" }, { "2", "Weekdays" }, { "3", "Weekends" }, { "5", todayName + ",x" },
				{ "5", otherDays } };
		// Type 0 never rings, 2 rings on weekdays and 3 on weekends. Type 5 rings when its list
		// names today, even beside an unknown entry such as x.
		boolean[] rings = { false, !weekend, weekend, true, false };
		for (int i = 0; i < cases.length; i++) {
			// Ids 10 to 14 keep each case in its own row.
			Host.app().sendBroadcast(broadcast(store(10 + i, "07 : 30 AM", cases[i][0], cases[i][1], "1")));
			idle(10);
			AlarmPopupDialog popup = popupAfterService();
			assertEquals("type " + cases[i][0] + " " + cases[i][1], rings[i], popup != null);
			if (popup != null) {
				// Closes the popup so the next case starts with no player running.
				popup.onBackPressed();
			}
		}
	}

	@Test
	public void afterBootEachAlarmIsSetAtItsOwnTimeAndTheNextOneIsDropped() throws Exception {
		Alarm morning = store(1, "07 : 30 AM", "1", "Everyday", "1");
		store(2, "09 : 45 PM", "1", "Everyday", "1");
		Host.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle(0);
		// Boot sets one repeating alarm per stored row, each at the next occurrence of its own
		// time, with request code and AlarmId equal to the row id.
		assertEquals(2, Host.scheduled().size());
		for (ScheduledAlarm scheduled : Host.scheduled()) {
			int id = shadowOf(scheduled.operation).getRequestCode();
			assertEquals(id == 1 ? Host.next(7, 30) : Host.next(21, 45), scheduled.triggerAtTime);
			// 86400000 ms is one day.
			assertEquals(86400000L, scheduled.interval);
			assertEquals(id, shadowOf(scheduled.operation).getSavedIntent().getIntExtra("AlarmId", 0));
		}

		Host.app().sendBroadcast(broadcast(morning));
		idle(10);
		// Right after boot, the morning broadcast starts nothing; sent again 60 s after boot, it
		// rings.
		assertNull(shadowOf(Host.app()).getNextStartedService());
		idle(50);
		Host.app().sendBroadcast(broadcast(morning));
		idle(10);
		assertFalse(popupAfterService() == null);
	}
}
