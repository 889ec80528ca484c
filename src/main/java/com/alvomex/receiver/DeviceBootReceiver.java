/*
 * Re-creates the stored alarms after a reboot, since AlarmManager schedules do not survive one.
 * onReceive reads every alarm row from DatabaseHandler, turns its stored milliseconds into a local
 * hour and minute, and uses stringFormat to pick AM or PM for Calendar's 12-hour fields. Each
 * alarm then becomes a daily repeating RTC_WAKEUP broadcast to AlarmReceiver that carries the
 * row's fields as extras.
 */
package com.alvomex.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.obnerix.database.Alarm;
import com.obnerix.database.DatabaseHandler;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class DeviceBootReceiver extends BroadcastReceiver {
	/**
	 * These fields are reassigned on each boot broadcast and hold only the state of the last run.
	 */
	AlarmManager manager;
	PendingIntent pendingIntent;
	Intent alarmIntent;
	private DatabaseHandler db;
	private List<Alarm> createMyAlarmList;
	public static final String ACTION_ALARM = "com.example.alvomex.action.ALARM_START";
	@Override
	public void onReceive(Context context, Intent intent) {
	   // Re-register every stored alarm after the device has booted
	   if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
		   Log.e("Alvomex", "Into boot completed action");
		   manager = (AlarmManager) context
					.getSystemService(context.ALARM_SERVICE);
		   db = new DatabaseHandler(context);
		   // An empty list skips the loop and schedules nothing.
		   createMyAlarmList = db.getAllAlarms();
	       Log.e("Alvomex", "got all alarms, No of : " + createMyAlarmList.size());
	       for (int i = 0; i < createMyAlarmList.size(); i++) {
	    	   // Long.parseLong throws on a non-numeric stored value, which ends onReceive and
	    	   // leaves the remaining alarms unscheduled.
	    	   // The stored milliseconds are the alarm's time of day on the epoch day in the
	    	   // default time zone, so the zone's offset is added before taking hour and minute.
	    	   long ms = Long.parseLong(createMyAlarmList.get(i).get_alarm_miliseconds());
	    	   long local = ms + TimeZone.getDefault().getOffset(ms);
	    	   // Example: a local time of 18:30 gives hours and minutes counted since the epoch,
	    	   // and % 24 yields 18 while % 60 yields 30.
	    	   long hr = TimeUnit.MILLISECONDS.toHours(local) % 24;
	    	   long mnt = TimeUnit.MILLISECONDS.toMinutes(local) % 60;
           String dayNight = stringFormat(ms);
			Calendar currCal = Calendar.getInstance();
			Calendar calendar = Calendar.getInstance();
			currCal.setTimeInMillis(System.currentTimeMillis());
			calendar.setTimeInMillis(System.currentTimeMillis());
			if (dayNight.equalsIgnoreCase("PM")) {
				Log.e("DayNight", "DayNight PM");
				// Calendar.HOUR takes 0 to 11, so a PM hour of 18 becomes 6 and the AM_PM field
				// below restores the afternoon.
				hr = hr - 12;
			}
			Log.e("Into Start Alarm", "Into Start Alarm3");
			calendar.set(Calendar.HOUR, (int) hr);
			calendar.set(Calendar.AM_PM, dayNight.equalsIgnoreCase("PM") ? Calendar.PM : Calendar.AM);
			calendar.set(Calendar.MINUTE, (int) mnt);
			// Seconds and milliseconds are cleared so the alarm fires on the minute.
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);
			// A time already passed today fires tomorrow
			if (calendar.compareTo(currCal) <= 0) {
				calendar.add(Calendar.DATE, 1);
			}
			
			
	if (createMyAlarmList.get(i).get_alarm_snooze().equals("2 Minutes")
			|| createMyAlarmList.get(i).get_alarm_snooze().equals("5 Minutes")
			|| createMyAlarmList.get(i).get_alarm_snooze().equals("10 Minutes")
			|| createMyAlarmList.get(i).get_alarm_snooze().equals("15 Minutes")
			|| createMyAlarmList.get(i).get_alarm_snooze().equals("20 Minutes")
			|| createMyAlarmList.get(i).get_alarm_snooze().equals("30 Minutes")) {
		
							}
			
			// Every stored field of the alarm travels as an extra, so AlarmReceiver gets the whole
			// row with the broadcast.
			alarmIntent = new Intent(context, AlarmReceiver.class);
			alarmIntent.putExtra("AlarmId", createMyAlarmList.get(i).get_id());
			alarmIntent.putExtra("AlarmLable", createMyAlarmList.get(i).get_alarm_lable());
			alarmIntent.putExtra("AlarmTime", createMyAlarmList.get(i).get_alarm_time());
			alarmIntent.putExtra("AlarmRepeatType", createMyAlarmList.get(i).get_repeat_type());
			alarmIntent.putExtra("AlarmRepeatDays", createMyAlarmList.get(i).get_repeat_days());
			alarmIntent.putExtra("AlarmSoundLable", createMyAlarmList.get(i).get_alarm_sound_lable());
			alarmIntent.putExtra("AlarmSoundUri", createMyAlarmList.get(i).get_alarm_sound_uri());
			alarmIntent.putExtra("AlarmSnooze", createMyAlarmList.get(i).get_alarm_snooze());
			alarmIntent.putExtra("AlarmStat", createMyAlarmList.get(i).get_alarm_stat());
			alarmIntent.putExtra("AlarmMiliseconds", createMyAlarmList.get(i).get_alarm_miliseconds());
			// A distinct data URI per alarm id keeps the intents from matching under
			// Intent.filterEquals, so one alarm's PendingIntent does not replace another's.
			alarmIntent.setData(Uri.parse("custom://"
					+ createMyAlarmList.get(i).get_id()));
			// With FLAG_UPDATE_CURRENT, rescheduling an id that already has a matching
			// PendingIntent reuses it and replaces its extras with the values copied here.
			alarmIntent.setAction(ACTION_ALARM);
			// The alarm id is used as the requestCode
			pendingIntent = PendingIntent.getBroadcast(context, createMyAlarmList.get(i).get_id(), alarmIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			// Repeats once a day
			manager.setRepeating(AlarmManager.RTC_WAKEUP,
					calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
	       }
	}
	}
	/**
	 * Returns only "AM" or "PM" for the instant in the default time zone.
	 */
	public static String stringFormat(long msecs) {
		// Calendar.getInstance uses the default time zone, the same zone whose offset onReceive
		// adds, so the AM or PM returned agrees with the hour computed there.
		Calendar cal = Calendar.getInstance();
		StringBuffer sBuf = new StringBuffer(8);

		cal.setTime(new Date(msecs));

		cal.get(Calendar.HOUR);
		// Example: an instant at 18:30 local time has AM_PM equal to PM, so "PM" is returned.
		sBuf.append(cal.get(Calendar.AM_PM) == Calendar.AM ? "AM" : "PM");

		return sBuf.toString();
	}
}
