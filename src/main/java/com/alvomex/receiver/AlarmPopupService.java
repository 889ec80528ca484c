/*
 * Decides whether a fired alarm should ring today and, if so, opens AlarmPopupDialog. Each start
 * command reads the alarm's fields from the "DataBundle" extra that AlarmReceiver attaches. It
 * checks the stat flag and the repeat type against today's day of the week, then passes the same
 * fields on as separate extras. Any exception, such as a missing bundle, is only logged, and the
 * command still returns START_STICKY.
 */
package com.alvomex.receiver;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.obnerix.database.Alarm;
import com.obnerix.database.DatabaseHandler;
import com.alvomex.custom.AlarmPopupDialog;

import java.util.Calendar;

public class AlarmPopupService extends Service
{

	AlertDialog alertDialog;
	Alarm myAlarm;
	private DatabaseHandler db;
	AlarmManager manager;
	public static final String ACTION_ALARM = "com.example.alvomex.action.ALARM_START";
	public static final String ACTION_ALARM_TIME_SET = "android.intent.action.TIME_SET";
	public static int intervalAppId = 111;
	Intent myDialog;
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
	boolean allow = false;

	@Override
	public IBinder onBind(Intent intent)
	{
		// The service is started, never bound, so binding returns null.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		try
		{
			Log.e("AlarmPopupService", "Into onStartCommand");

			Bundle myBundle = intent.getBundleExtra("DataBundle");
			_id = myBundle.getInt("AlarmId");
			lable = myBundle.getString("AlarmLable");
			time = myBundle.getString("AlarmTime");
			repeat_type = myBundle.getString("AlarmRepeatType");
			repeat_days = myBundle.getString("AlarmRepeatDays");
			sound_lable = myBundle.getString("AlarmSoundLable");
			sound_uri = myBundle.getString("AlarmSoundUri");
			snooze = myBundle.getString("AlarmSnooze");
			stat = myBundle.getString("AlarmStat");
			miliseconds = myBundle.getString("AlarmMiliseconds");

			// Reset because the field keeps its value from the previous start command.
			allow = false;
			// Only stat "1" can ring; for any other value the day check is skipped.
			if (stat.equals("1"))
			{
				Log.e("AlarmPopupService", "stat is 1");
				Log.e("AlarmPopupService", "Repeat Type is : " + repeat_type);
				// Checking first weekdays or so on
				Calendar cal = Calendar.getInstance();
				// Calendar numbers days from SUNDAY = 1 to SATURDAY = 7, in the device's default
				// time zone.
				int day = cal.get(Calendar.DAY_OF_WEEK);

				// Type 0 never rings, types 1 and 4 ring every day, 2 rings Monday to Friday, 3 on
				// Saturday and Sunday, and 5 on the days named in repeat_days. Any other number
				// leaves allow false. A non-numeric type throws, and the outer catch logs it.
				if (Integer.parseInt(repeat_type) == 0)
				{
					allow = false;
				} else if (Integer.parseInt(repeat_type) == 1)
				{
					allow = true;
				} else if (Integer.parseInt(repeat_type) == 2)
				{
					if (day == Calendar.MONDAY || day == Calendar.TUESDAY || day == Calendar.WEDNESDAY || day == Calendar.THURSDAY || day == Calendar.FRIDAY)
						allow = true;
				} else if (Integer.parseInt(repeat_type) == 3)
				{
					if (day == Calendar.SUNDAY || day == Calendar.SATURDAY)
						allow = true;
				} else if (Integer.parseInt(repeat_type) == 4)
				{
					allow = true;
				} else if (Integer.parseInt(repeat_type) == 5)
				{
					// Substring checks, so "Mon,Wed" allows Monday and Wednesday.
					if (repeat_days.contains("Mon") && day == Calendar.MONDAY)
					{
						allow = true;
					}
					if (repeat_days.contains("Tue") && day == Calendar.TUESDAY)
					{
						allow = true;
					}
					if (repeat_days.contains("Wed") && day == Calendar.WEDNESDAY)
					{
						allow = true;
					}
					if (repeat_days.contains("Thu") && day == Calendar.THURSDAY)
					{
						allow = true;
					}
					if (repeat_days.contains("Fri") && day == Calendar.FRIDAY)
					{
						allow = true;
					}
					if (repeat_days.contains("Sat") && day == Calendar.SATURDAY)
					{
						allow = true;
					}
					if (repeat_days.contains("Sun") && day == Calendar.SUNDAY)
					{
						allow = true;
					}
				}
			} else
			{
				Log.e("Alarm Stat false", "Alarm stat false");
				allow = false;

			}
			if (allow)
			{
				Log.e("AlarmPopupService", "allow is true");
				myDialog = new Intent(getApplicationContext(),
						AlarmPopupDialog.class);
				// Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
				myDialog.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				myDialog.putExtra("AlarmId", _id);
				myDialog.putExtra("AlarmLable", lable);
				myDialog.putExtra("AlarmTime", time);
				myDialog.putExtra("AlarmRepeatType", repeat_type);
				myDialog.putExtra("AlarmRepeatDays", repeat_days);
				myDialog.putExtra("AlarmSoundLable", sound_lable);
				myDialog.putExtra("AlarmSoundUri", sound_uri);
				myDialog.putExtra("AlarmSnooze", snooze);
				myDialog.putExtra("AlarmStat", stat);
				myDialog.putExtra("AlarmMiliseconds", miliseconds);
				getApplicationContext().startActivity(myDialog);
			} else
			{
				Log.e("AlvoMex", "allow false, This is not the day");
			}

		} catch (Exception e)
		{
			e.printStackTrace();
		}

		// START_STICKY has the system recreate a killed service, possibly with a null intent,
		// which then fails inside the try and is logged.
		return START_STICKY;
	}

}
