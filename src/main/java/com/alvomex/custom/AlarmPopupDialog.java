/*
 * Shows a ringing alarm full screen over the lock screen, loops its sound on the alarm stream, and
 * lets the user dismiss or snooze it. onCreate reads the alarm's fields from the launching
 * intent's extras, takes a wake lock that turns the screen on, and starts playback through
 * playSound. Dismiss, snooze, back and leaving the screen all stop the player and release the
 * lock. Dismiss also switches repeat type "4" off in the database, and snooze schedules a new
 * broadcast to AlarmReceiver with the same extras.
 */
package com.alvomex.custom;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.obnerix.database.DatabaseHandler;
import com.obnerix.alvomex.R;
import com.alvomex.receiver.AlarmReceiver;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class AlarmPopupDialog extends Activity implements OnClickListener
{

	Button btCancel, btSnooze;
	TextView tvLable, tvTime;
	Ringtone ringtone;
	MediaPlayer mMediaPlayer;
	/**
	 * Action put on the snooze broadcast; AlarmReceiver declares the same string and only
	 * processes alarm broadcasts carrying it.
	 */
	public static final String ACTION_ALARM = "com.example.alvomex.action.ALARM_START";
	/**
	 * Static so it outlives one instance: onCreate releases a lock still held by an earlier popup
	 * before taking a new one, and each exit path sets it to null.
	 */
	private static WakeLock wakeLock;
	Intent alarmIntent, dataIntent;
	AlarmManager alarmManager;
	PendingIntent displayIntent;
	String stat;
	private DatabaseHandler db;
	String miliseconds;
	String alarmTime;
	String alarmSnooze;
	int alarm_id;
	String alarmName;
	String repeat_type;
	String repeat_days;
	String sound_lable;
	String sound_uri;
	String snooze;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_alarm_layout);
		dataIntent = getIntent();
		alarm_id = dataIntent.getIntExtra("AlarmId", -1);
		alarmName = dataIntent.getStringExtra("AlarmLable");
		alarmTime = dataIntent.getStringExtra("AlarmTime");
		alarmSnooze = dataIntent.getStringExtra("AlarmSnooze");
		repeat_type = dataIntent.getStringExtra("AlarmRepeatType");
		repeat_days = dataIntent.getStringExtra("AlarmRepeatDays");
		sound_lable = dataIntent.getStringExtra("AlarmSoundLable");
		sound_uri = dataIntent.getStringExtra("AlarmSoundUri");
		snooze = dataIntent.getStringExtra("AlarmSnooze");
		stat = dataIntent.getStringExtra("AlarmStat");
		miliseconds = dataIntent.getStringExtra("AlarmMiliseconds");
		db = new DatabaseHandler(this);
		tvLable = findViewById(R.id.tvAlarmLable);
		tvTime = findViewById(R.id.tvAlarmTime);
		btCancel = findViewById(R.id.btnCancel);
		btSnooze = findViewById(R.id.btnSnooze);

		// An alarm whose snooze setting equals the no-snooze string gets no snooze button, and
		// GONE also frees its space in the layout.
		if (snooze.equals(getResources().getString(R.string.no_snooze)))
		{
			btSnooze.setVisibility(View.GONE);
		}
		alarmIntent = new Intent(getApplicationContext(), AlarmReceiver.class);
		// A data URI and action unique to the id keep this intent from matching other alarms'
		// intents, since PendingIntent matching ignores extras.
		alarmIntent.setData(Uri.parse("custom://" + alarm_id));
		alarmIntent.setAction(String.valueOf(alarm_id));
		alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		displayIntent = PendingIntent.getBroadcast(getApplicationContext(), 0,
				alarmIntent, 0);

		tvLable.setText(alarmName);

		Calendar myCal = Calendar.getInstance();
		// Snooze forwards the original milliseconds, so a snoozed popup sees a past time and shows
		// the clock instead. For example, a 07:30 PM alarm snoozed 5 minutes shows "07:35 PM"
		// rather than the stored label.
		if (myCal.getTimeInMillis() > Long.parseLong(miliseconds))
		{
			SimpleDateFormat df = new SimpleDateFormat("hh:mm aa", Locale.US);
			tvTime.setText(df.format(myCal.getTime()));
		} else
		{
			tvTime.setText(alarmTime);
		}
		btCancel.setOnClickListener(this);
		btSnooze.setOnClickListener(this);
		// ============playing sound============
		if (wakeLock != null)
			wakeLock.release();
		// ACQUIRE_CAUSES_WAKEUP turns the screen on at acquire, and ON_AFTER_RELEASE keeps it lit
		// briefly after release. There is no timeout, so the lock stays held until an exit path
		// releases it.
		wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE))
				.newWakeLock(PowerManager.FULL_WAKE_LOCK
						| PowerManager.ACQUIRE_CAUSES_WAKEUP
						| PowerManager.ON_AFTER_RELEASE, "AlvoMex");
		wakeLock.acquire();
		Uri alarmUri = Uri.parse(sound_uri);
		if (alarmUri == null)
		{
			alarmUri = RingtoneManager
					.getDefaultUri(RingtoneManager.TYPE_ALARM);
		}
		try
		{
			playSound(this, alarmUri);
		} catch (IllegalArgumentException e)
		{
			e.printStackTrace();
		} catch (SecurityException e)
		{
			e.printStackTrace();
		} catch (IllegalStateException e)
		{
			e.printStackTrace();
		} catch (IOException e)
		{
			e.printStackTrace();
			// The stored sound can't be opened (e.g. its file was deleted): the default alarm
			// sound plays instead.
			mMediaPlayer.release();
			try
			{
				playSound(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
			} catch (Exception e2)
			{
				e2.printStackTrace();
			}
		}

	}

	/**
	 * Assigns the new player to mMediaPlayer before setDataSource can throw, so onCreate can
	 * release it after an IOException and try the default sound. It prepares and starts only when
	 * the alarm stream volume is nonzero; at zero the player stays unprepared and silent. Looping
	 * keeps it playing until stop is called.
	 */
	public void playSound(Context context, Uri alert)
			throws IllegalArgumentException, SecurityException,
			IllegalStateException, IOException
	{
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setDataSource(context, alert);
		final AudioManager audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);

		if (audioManager.getStreamVolume(AudioManager.STREAM_ALARM) != 0)
		{
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
			mMediaPlayer.setLooping(true);
			mMediaPlayer.prepare();
			mMediaPlayer.start();
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btnCancel:
			mMediaPlayer.stop();
			mMediaPlayer.release();
			if (wakeLock != null)
				wakeLock.release();
			wakeLock = null;
			Log.e("Repeate Type", "Repeate Type is : " + repeat_type);
			// Only repeat type "4" is turned off in the database on dismiss; other types keep
			// their stored state.
			if (repeat_type.equals("4"))
			{
				Log.e("Alarm Id", "Alarm ID is : " + alarm_id);
				db.updateAlarmStatOff(alarm_id);
			}
			finish();
			break;
		case R.id.btnSnooze:
			mMediaPlayer.stop();
			mMediaPlayer.release();
			if (wakeLock != null)
				wakeLock.release();
			wakeLock = null;
			Log.e("AlvoMex", "Snooze clicked");
			Calendar cal = Calendar.getInstance();
			long milisec = cal.getTimeInMillis();
			Log.e("AlvoMex", "Snooze miliseconds :" + milisec);
			int interval = 0;
			// Maps the snooze label to milliseconds; for example, the five-minute string gives 5 *
			// 60 * 1000 = 300000. A label matching none of the six leaves 0, and no snooze is
			// scheduled.
			if (snooze.equals(getResources().getString(R.string.twomin)))
			{
				interval = 2 * 60 * 1000;
			} else if (snooze.equals(getResources().getString(R.string.fivemin)))
			{
				interval = 5 * 60 * 1000;
			} else if (snooze.equals(getResources().getString(R.string.tenmin)))
			{
				interval = 10 * 60 * 1000;
			} else if (snooze.equals(getResources()
					.getString(R.string.fifteenmin)))
			{
				interval = 15 * 60 * 1000;
			} else if (snooze
					.equals(getResources().getString(R.string.twentymin)))
			{
				interval = 20 * 60 * 1000;
			} else if (snooze
					.equals(getResources().getString(R.string.thirtymin)))
			{
				interval = 30 * 60 * 1000;
			}
			if (interval != 0)
			{
				Log.e("AlvoMex", "Into Interval Condition");
				// Counted from the button press, not from the scheduled time: a press at 07:31
				// with a 5-minute setting rings at 07:36.
				milisec = milisec + interval;
				alarmIntent = new Intent(getApplicationContext(),
						AlarmReceiver.class);

				alarmIntent.putExtra("AlarmId", alarm_id);
				alarmIntent.putExtra("AlarmLable", alarmName);
				alarmIntent.putExtra("AlarmTime", alarmTime);
				alarmIntent.putExtra("AlarmRepeatType", repeat_type);
				alarmIntent.putExtra("AlarmRepeatDays", repeat_days);
				alarmIntent.putExtra("AlarmSoundLable", sound_lable);
				alarmIntent.putExtra("AlarmSoundUri", sound_uri);
				alarmIntent.putExtra("AlarmSnooze", snooze);
				alarmIntent.putExtra("AlarmStat", stat);
				alarmIntent.putExtra("AlarmMiliseconds", miliseconds);
				alarmIntent.setAction(ACTION_ALARM);
				Log.e("AlvoMex", "start next alarm");

				// Request code alarm_id + 999 with FLAG_CANCEL_CURRENT replaces an earlier pending
				// snooze for the same alarm.
				PendingIntent pendingIntent = PendingIntent
						.getBroadcast(getApplicationContext(), alarm_id + 999,
								alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
				// When it fires, AlarmReceiver rechecks the alarm's stat in the database before
				// anything rings.
				alarmManager.set(AlarmManager.RTC_WAKEUP, milisec,
						pendingIntent);

			}

			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * super finishes the activity. The player and wake lock are then released as on dismiss, with
	 * no database change and no snooze.
	 */
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		mMediaPlayer.stop();
		mMediaPlayer.release();
		if (wakeLock != null)
			wakeLock.release();
		wakeLock = null;
	}

	@Override
	public void onAttachedToWindow()
	{
		// Lets the popup appear above the lock screen, dismiss a non-secure keyguard, and turn the
		// screen on and keep it on while shown.
		this.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
						| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
						| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
						| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		super.onAttachedToWindow();
	}

	/**
	 * Pressing Home or leaving the screen in another way counts as back, so the sound stops
	 * instead of playing in the background.
	 */
	@Override
	protected void onUserLeaveHint()
	{
		super.onUserLeaveHint();
		onBackPressed();
	}

}
