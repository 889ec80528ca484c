/*
 * Handles the scheduled alarm broadcast plus the system boot, time-change and date-change
 * broadcasts. A system broadcast only sets the static isExecuteAlarm flag. An alarm broadcast
 * reloads the alarm by id from the database. If that alarm is still on, a delayed check either
 * hands the extras to AlarmPopupService or, when the flag is set, drops the alarm and schedules
 * the flag to clear. setNextAlarm registers every stored alarm with AlarmManager at its stored
 * time, and getTimeOfAlarm parses a stored time label.
 */
package com.alvomex.receiver;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.obnerix.database.Alarm;
import com.obnerix.database.DatabaseHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AlarmReceiver extends BroadcastReceiver {
	AlertDialog alertDialog;
	Alarm myAlarm;
	private DatabaseHandler db;
	AlarmManager manager;
	/**
	 * Broadcasts with any other action, apart from the three system actions, fall through both
	 * branches and do nothing.
	 */
	public static final String ACTION_ALARM = "com.example.alvomex.action.ALARM_START";
	public static final String ACTION_ALARM_TIME_SET = "android.intent.action.TIME_SET";
	public static int intervalAppId = 111;
	Intent serviceIntent;
	int _id;
	String time;
	String lable;
	String repeat_type;
	String repeat_days;
	String sound_lable;
	String sound_uri;
	String snooze;
	String stat;
	String miliseconds;
	int startHour;
	int startMinute;
	int endHour;
	int endMinute;
	/**
	 * Static, so it carries over between receiver instances in the same process. A system
	 * broadcast sets it, and a later alarm's delayed check reads it. It clears only when the
	 * process starts or 50 s after an alarm has been dropped.
	 */
	static boolean isExecuteAlarm;
	boolean allow = false;

	@Override
	@SuppressLint("NewApi")
	public void onReceive(final Context context, final Intent intent) {
		String action = intent.getAction();
		Log.e("AlvoMex", "OnReceiver Called");
		Log.e("ActionNames", Intent.ACTION_BOOT_COMPLETED);
		Log.e("ActionNames", Intent.ACTION_TIME_CHANGED);
		Log.e("ActionNames", Intent.ACTION_DATE_CHANGED);

		Log.e("AlvoMex", "Invalid Action: " + action);

		// These three broadcasts only set the flag; nothing is rescheduled here.
		if (Intent.ACTION_BOOT_COMPLETED.equals(action)
				|| Intent.ACTION_TIME_CHANGED.equals(action)
				|| Intent.ACTION_DATE_CHANGED.equals(action)) {
			isExecuteAlarm = true;
		}
		// Else, it's just a normal alarm
		else if (ACTION_ALARM.equals(action)) {

			try {
				// getExtras returns null when there are no extras. The catch then logs it, and
				// myAlarm keeps this instance's earlier value, which is null for a fresh receiver.
				int id = intent.getExtras().getInt("AlarmId");
				db = new DatabaseHandler(context);
				myAlarm = db.getAlarm(id);
				Log.e("Getting Alarm", "Getting Alarm from Database");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The database row decides, not the broadcast extras, so an alarm switched off after
			// being scheduled does not ring.
			if (myAlarm.get_alarm_stat().equals("1")) {

				Log.e("AlarmReciver", "Alarm Stat is 1");
				// Runs 10 s later on the main looper, after onReceive has returned; the broadcast,
				// and with it the alarm's wake lock, is held until then. If the flag is
				// clear, the extras go to AlarmPopupService. If it is set, this alarm is dropped
				// and the flag clears 50 s later.
				final PendingResult result = goAsync();
				// Handler() binds to the looper of the thread running onReceive.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						if (!isExecuteAlarm) {
							Log.e("AlarmReciver",
									"isExecuteAlarm is false,so display alarm.");
							// The whole extras bundle is forwarded, so the service works from the
							// scheduled values rather than the database row.
							Bundle myBundle = intent.getExtras();
							serviceIntent = new Intent(context,
									AlarmPopupService.class);
							serviceIntent.putExtra("DataBundle", myBundle);
							context.startService(serviceIntent);
						} else {
							new Handler().postDelayed(new Runnable() {

								@Override
								public void run() {
									isExecuteAlarm = false;
									Log.e("AlarmReciver",
											"isExecuteAlarm false handler.");
								}
							}, 50000);
						}
						// Ends the async broadcast on both branches. The 50 s reset is posted
						// separately and does not hold the broadcast.
						result.finish();
					}
				}, 10000);
			} else {
				Log.e("Alarm Receiver", "Alarm is off");
			}

		}
	}

	/**
	 * For each stored alarm, builds the extras the service and popup read, cancels any matching
	 * pending intent, and sets an RTC_WAKEUP alarm at the stored millisecond value. A time already
	 * in the past fires at once, as AlarmManager does for past trigger times.
	 */
	private void setNextAlarm(Context context) {
		db = new DatabaseHandler(context);
		List<Alarm> alarmList = db.getAllAlarms();
		manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		for (int i = 0; i < alarmList.size(); i++) {
			Intent alarmIntent = new Intent(context, com.alvomex.receiver.AlarmReceiver.class);
			alarmIntent.putExtra("AlarmId", alarmList.get(i).get_id());
			alarmIntent.putExtra("AlarmLable", alarmList.get(i)
					.get_alarm_lable());
			alarmIntent.putExtra("AlarmTime", alarmList.get(i).get_alarm_time());
			alarmIntent.putExtra("AlarmRepeatType", alarmList.get(i)
					.get_repeat_type());
			alarmIntent.putExtra("AlarmRepeatDays", alarmList.get(i)
					.get_repeat_days());
			alarmIntent.putExtra("AlarmSoundLable", alarmList.get(i)
					.get_alarm_sound_lable());
			alarmIntent.putExtra("AlarmSoundUri", alarmList.get(i)
					.get_alarm_sound_uri());
			alarmIntent.putExtra("AlarmSnooze", alarmList.get(i)
					.get_alarm_snooze());
			alarmIntent.putExtra("AlarmStat", alarmList.get(i).get_alarm_stat());
			alarmIntent.putExtra("AlarmMiliseconds", alarmList.get(i)
					.get_alarm_miliseconds());
			// The data URI and the request code both use the id, so each alarm's pending intent is
			// distinct, and cancelling one leaves the others alone.
			alarmIntent.setData(Uri.parse("custom://" + alarmList.get(i).get_id()));
			alarmIntent.setAction(ACTION_ALARM);
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 
					alarmList.get(i).get_id(), alarmIntent,
					PendingIntent.FLAG_CANCEL_CURRENT);
			manager.cancel(pendingIntent);
			// A null or non-numeric stored value makes parseLong throw, which stops the loop
			// before the remaining alarms.
			manager.set(AlarmManager.RTC_WAKEUP, Long.parseLong(alarmList.get(i)
					.get_alarm_miliseconds()), pendingIntent);
		}

	}

	/**
	 * Parses "hh : mm aa" with the English AM/PM markers the editor stores. For example, "07 : 30
	 * PM" gives HOUR_OF_DAY 19, and the PM branch turns that into 7. The results stay local and
	 * are not returned.
	 */
	public void getTimeOfAlarm(String passedDate) {

		SimpleDateFormat sdf = new SimpleDateFormat("hh : mm aa",
				Locale.ENGLISH);

		Date date = null;
		try {
			// Input that does not match the pattern leaves date null.
			date = sdf.parse(passedDate);
		} catch (ParseException e) {

		}

		Calendar AlarmTimeSetCal = Calendar.getInstance();
		AlarmTimeSetCal.setTime(date);

		// HOUR_OF_DAY already applies the marker and runs from 0 to 23.
		int hrTimeToSet = AlarmTimeSetCal.get(Calendar.HOUR_OF_DAY);
		int mnTimeToSet = AlarmTimeSetCal.get(Calendar.MINUTE);

		String dayNight = "AM";

		// The match is case-sensitive, so a lower-case "pm" counts as AM here.
		if (passedDate.contains("PM")) {
			dayNight = "PM";

		} else {
			dayNight = "AM";
		}

		// hrTimeToSet 24hour to 12hour
		if (dayNight.equalsIgnoreCase("PM")) {

			// At 12 PM, HOUR_OF_DAY is 12, which gives 0 here.
			hrTimeToSet = hrTimeToSet - 12;
		}

	}
}
