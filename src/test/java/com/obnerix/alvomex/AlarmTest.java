/*
 * Drives the alarm screens through Robolectric and checks each result against the alarm database
 * and the shadow alarm manager. Alarms are inserted through the DatabaseHandler field or through
 * the editor. The list, editor, repeat picker and snooze picker are then built as activities and
 * clicked. Intents they start, and results they return, are handed on by hand with receiveResult.
 * The database starts empty in each test because Robolectric gives every test a fresh application,
 * and a playable default alarm tone is installed before each one.
 */
package com.obnerix.alvomex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.alvomex.receiver.AlarmReceiver;
import com.kyleduo.switchbutton.SwitchButton;
import com.obnerix.database.Alarm;
import com.obnerix.database.DatabaseHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/** Alarm list; create, edit and delete; the repeat and snooze pickers. */
@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

	/**
	 * JUnit builds a new instance for each test, so this handler opens against that test's own
	 * application.
	 */
	DatabaseHandler db = new DatabaseHandler(Host.app());

	/**
	 * Runs before every test, so any code that looks up or plays the default alarm tone finds one.
	 */
	@Before
	public void giveTheDeviceADefaultAlarmTone() {
		Host.defaultAlarmTone();
	}

	/**
	 * Builds an alarm with a fixed tone name, tone URI, "5 Minutes" snooze and a last field of
	 * "0". Only the id, label, stored time string, repeat type, days text and on/off state vary
	 * between tests.
	 */
	static Alarm alarm(int id, String label, String time, String repeatType, String days, String stat) {
		return new Alarm(id, label, time, repeatType, days, "Tone", "content://media/internal/audio/media/5",
				"5 Minutes", stat, "0");
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Runs every task queued on the main looper, such as the list's layout pass, so that
	 * getChildAt finds rows.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The list screen enables or disables this receiver depending on whether any alarm is stored.
	 */
	int receiverState() {
		return Host.app().getPackageManager().getComponentEnabledSetting(
				new ComponentName(Host.app(), AlarmReceiver.class));
	}

	@Test
	public void listShowsEachAlarmAndItsSwitchWritesTheDatabase() {
		// With no alarms, the list shows its empty hint and leaves the receiver disabled.
		AlarmActivity empty = Robolectric.buildActivity(AlarmActivity.class).setup().get();
		assertEquals(View.VISIBLE, empty.findViewById(R.id.tvNoAlarmsHint).getVisibility());
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, receiverState());

		// Alarm 1 is on, has an empty label and repeat type "2". Alarm 2 is off, labelled, and has
		// repeat type "5".
		db.addAlarm(alarm(1, "", "07 : 30 AM", "2", "Weekdays", "1"));
		db.addAlarm(alarm(2, "Gym", "06 : 05 PM", "5", "Mon,Wed", "0"));
		AlarmActivity list = Robolectric.buildActivity(AlarmActivity.class).setup().get();
		assertEquals(View.GONE, list.findViewById(R.id.tvNoAlarmsHint).getVisibility());
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, receiverState());
		ListView lv = (ListView) list.findViewById(R.id.lvAlarmList);
		idle();
		View first = lv.getChildAt(0);
		View second = lv.getChildAt(1);
		// The stored "07 : 30 AM" is shown as "07:30 am", and the empty label falls back to
		// "Alarm".
		assertEquals("07:30 am", text(first, R.id.tvTime));
		assertEquals("Alarm", text(first, R.id.tvLable));
		assertEquals("Weekdays", text(first, R.id.tvRepeat));
		assertTrue(((SwitchButton) first.findViewById(R.id.tbOnOff)).isChecked());
		assertEquals("06:05 pm", text(second, R.id.tvTime));
		assertEquals("Gym", text(second, R.id.tvLable));
		assertFalse(((SwitchButton) second.findViewById(R.id.tbOnOff)).isChecked());

		((SwitchButton) second.findViewById(R.id.tbOnOff)).setChecked(true);
		((SwitchButton) first.findViewById(R.id.tbOnOff)).setChecked(false);
		// Toggling a row's switch writes "1" or "0" straight to that alarm's stat column.
		assertEquals("1", db.getAlarm(2).get_alarm_stat());
		assertEquals("0", db.getAlarm(1).get_alarm_stat());
		// A row recycled for the other alarm writes nothing back to the alarm it showed before.
		lv.getAdapter().getView(1, first, lv);
		assertEquals("0", db.getAlarm(1).get_alarm_stat());

		// Tapping a row opens the editor, passing the alarm's id as the string extra "openId".
		second.performClick();
		Intent open = shadowOf(list).getNextStartedActivity();
		assertEquals(CreateAlarmActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("2", open.getStringExtra("openId"));
	}

	@Test
	public void createEditAndDeleteAnAlarm() {
		// The stored time keeps English AM/PM markers, which this locale doesn't use.
		Locale.setDefault(Locale.KOREA);
		// getLastIndex is 0 on an empty table, so the first saved alarm gets id 1.
		assertEquals(0, db.getLastIndex());
		CreateAlarmActivity create = Robolectric.buildActivity(CreateAlarmActivity.class).setup().get();
		// A new alarm starts with no repeat and no snooze.
		assertEquals("Never", text(create.getWindow().getDecorView(), R.id.tvRepeatValue));
		assertEquals("No Snooze", text(create.getWindow().getDecorView(), R.id.tvSnoozeValue));
		TimePicker picker = (TimePicker) create.findViewById(R.id.timePicker1);
		picker.setCurrentHour(7);
		picker.setCurrentMinute(30);
		((EditText) create.findViewById(R.id.etLable)).setText("Wake up");
		// tvAdd saves the alarm and closes the editor.
		create.findViewById(R.id.tvAdd).performClick();
		assertTrue(create.isFinishing());

		Alarm saved = db.getAlarm(1);
		assertEquals("Wake up", saved.get_alarm_lable());
		assertEquals("07 : 30 AM", saved.get_alarm_time());
		// The new alarm is stored with repeat type "4" and switched on.
		assertEquals("4", saved.get_repeat_type());
		assertEquals("1", saved.get_alarm_stat());
		// The alarm is set as a wakeup alarm repeating once a day from the next 07:30. Its pending
		// intent carries the alarm id both as the "AlarmId" extra and as the request code.
		ScheduledAlarm daily = Host.scheduled().get(0);
		assertEquals(AlarmManager.RTC_WAKEUP, daily.type);
		assertEquals(Host.next(7, 30), daily.triggerAtTime);
		assertEquals(AlarmManager.INTERVAL_DAY, daily.interval);
		assertEquals(1, shadowOf(daily.operation).getSavedIntent().getIntExtra("AlarmId", 0));
		assertEquals(1, shadowOf(daily.operation).getRequestCode());

		// Opening the editor with openId "1" loads the saved alarm into its fields.
		Intent edit = new Intent(Host.app(), CreateAlarmActivity.class).putExtra("openId", "1");
		CreateAlarmActivity editor = Robolectric.buildActivity(CreateAlarmActivity.class, edit).setup().get();
		assertEquals("Edit Alarm", text(editor.getWindow().getDecorView(), R.id.tvHeading));
		assertEquals("Wake up", ((EditText) editor.findViewById(R.id.etLable)).getText().toString());
		assertEquals(7, (int) ((TimePicker) editor.findViewById(R.id.timePicker1)).getCurrentHour());
		((TimePicker) editor.findViewById(R.id.timePicker1)).setCurrentHour(21);
		editor.findViewById(R.id.tvAdd).performClick();
		// Saving the edit updates row 1 rather than adding a row. Because the request code is
		// still 1, the new pending intent replaces the 07:30 alarm, leaving one alarm at 21:30.
		assertEquals(1, db.getAllAlarms().size());
		assertEquals("09 : 30 PM", db.getAlarm(1).get_alarm_time());
		assertEquals(1, Host.scheduled().size());
		assertEquals(Host.next(21, 30), Host.scheduled().get(0).triggerAtTime);

		CreateAlarmActivity delete = Robolectric.buildActivity(CreateAlarmActivity.class, edit).setup().get();
		// Delete asks for confirmation first. idle lets the dialog's click run, after which both
		// the row and its scheduled alarm are gone.
		delete.findViewById(R.id.tvDeleteAlarm).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(delete.isFinishing());
		assertEquals(0, db.getAllAlarms().size());
		assertEquals(0, Host.scheduled().size());
	}

	@Test
	public void repeatPickerReturnsAPresetOrSingleDaysToTheEditor() {
		CreateAlarmActivity editor = Robolectric.buildActivity(CreateAlarmActivity.class).setup().get();
		// The repeat button starts RepeatActivity, and that same start intent is reused for each
		// fresh picker below.
		editor.findViewById(R.id.repeatBtn).performClick();
		Intent open = shadowOf(editor).getNextStartedActivity();
		RepeatActivity repeat = Robolectric.buildActivity(RepeatActivity.class, open).setup().get();
		// Picking the Weekdays preset and tapping back returns repeat type 2 with the single value
		// "Weekdays".
		repeat.findViewById(R.id.rbWeekdays).performClick();
		repeat.findViewById(R.id.backRepeat).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(repeat).getResultCode());
		Intent result = shadowOf(repeat).getResultIntent();
		assertEquals(2, result.getIntExtra("repeatType", 0));
		assertEquals(Arrays.asList("Weekdays"), result.getStringArrayListExtra("repeatValue"));

		repeat = Robolectric.buildActivity(RepeatActivity.class, open).setup().get();
		// Unticking Monday after choosing Weekdays turns the preset into single days: type 5 with
		// the four remaining days. The system back key returns the same kind of result as the back
		// button.
		repeat.findViewById(R.id.rbWeekdays).performClick();
		repeat.findViewById(R.id.tbMonday).performClick();
		repeat.onBackPressed();
		result = shadowOf(repeat).getResultIntent();
		assertEquals(5, result.getIntExtra("repeatType", 0));
		assertEquals(Arrays.asList("Tue", "Wed", "Thu", "Fri"), result.getStringArrayListExtra("repeatValue"));

		repeat = Robolectric.buildActivity(RepeatActivity.class, open).setup().get();
		repeat.findViewById(R.id.tbMonday).performClick();
		repeat.findViewById(R.id.tbWednesday).performClick();
		// The info line spells out the full day names, while the result carries the short forms.
		assertEquals("Repeat alarm on Monday,Wednesday",
				text(repeat.getWindow().getDecorView(), R.id.tvDisplayInfo));
		repeat.onBackPressed();
		result = shadowOf(repeat).getResultIntent();
		assertEquals(5, result.getIntExtra("repeatType", 0));
		assertEquals(new ArrayList<String>(Arrays.asList("Mon", "Wed")), result.getStringArrayListExtra("repeatValue"));
		// Handing the result back to the editor shows the days joined by commas.
		shadowOf(editor).receiveResult(open, Activity.RESULT_OK, result);
		assertEquals("Mon,Wed", text(editor.getWindow().getDecorView(), R.id.tvRepeatValue));
	}

	@Test
	public void snoozePickerReturnsThePickedLabelToTheEditor() {
		CreateAlarmActivity editor = Robolectric.buildActivity(CreateAlarmActivity.class).setup().get();
		// The snooze button starts SnoozeTimeActivity, which ticks No Snooze until another choice
		// is made.
		editor.findViewById(R.id.snoozeBtn).performClick();
		Intent open = shadowOf(editor).getNextStartedActivity();
		SnoozeTimeActivity snooze = Robolectric.buildActivity(SnoozeTimeActivity.class, open).setup().get();
		assertEquals(View.VISIBLE, snooze.findViewById(R.id.tickNoSnooze).getVisibility());
		snooze.findViewById(R.id.tenClicked).performClick();
		assertEquals(View.INVISIBLE, snooze.findViewById(R.id.tickNoSnooze).getVisibility());
		// Going back returns the picked label under the extra "Minutes", and the editor shows it
		// unchanged.
		snooze.findViewById(R.id.btn_back_snooze).performClick();
		Intent result = shadowOf(snooze).getResultIntent();
		assertEquals("10 Minutes", result.getStringExtra("Minutes"));
		shadowOf(editor).receiveResult(open, Activity.RESULT_OK, result);
		assertEquals("10 Minutes", text(editor.getWindow().getDecorView(), R.id.tvSnoozeValue));
	}
}
