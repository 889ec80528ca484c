/*
 * Lets the user create a new alarm, or edit, save or delete a stored one, and schedules it with
 * AlarmManager. onCreate picks the mode from the "openId" extra, loads the stored Alarm or default
 * values, and fills the screen. The repeat, tone and snooze rows open other screens whose results
 * come back through onActivityResult and update the fields and the shared Alarm object. Saving
 * reads the time picker into timeText, copies the settings into that Alarm, writes it through
 * DatabaseHandler and calls startAlarm, which parses timeText again to find the next trigger. The
 * alarm id is the database key, the PendingIntent request code and the intent data URI, so
 * cancelling and rescheduling reach the same broadcast.
 */
package com.obnerix.alvomex;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.obnerix.database.Alarm;
import com.obnerix.database.DatabaseHandler;
import com.alvomex.app.AdApplication;
import com.alvomex.receiver.AlarmReceiver;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * One screen for both adding and editing; the deprecated TimePicker hour and minute getters and
 * setters are used throughout.
 */
@SuppressWarnings("deprecation")
public class CreateAlarmActivity extends Activity implements
		View.OnClickListener {

	private RelativeLayout repeat;
	private LinearLayout sound;
	private RelativeLayout snooze;
	private TimePicker time;
	private EditText etLable;

	/**
	 * Set as the action on every alarm intent, both when scheduling and when cancelling, so the
	 * two intents match.
	 */
	public static final String ACTION_ALARM = "com.example.alvomex.action.ALARM_START";

	/**
	 * The three request codes tell onActivityResult which child screen is returning.
	 */
	private static final int ACTION_REQUEST_REPEAT = 585858;
	private static final int ACTION_REQUEST_MUSIC = 5858;
	private static final int ACTION_REQUEST_SNOOZE = 58;

	private TextView cancel, add, repeatVal, delete;
	private TextView MusicVal, MinuteVal, Heading;
	/**
	 * repeatString, musicName and minutes hold the texts shown in the rows; timeText is written by
	 * showTime and read when saving and scheduling; openAlarm is the "openId" extra, and a
	 * non-empty value means edit mode.
	 */
	private String repeatString = "", musicName = "", minutes = "",
			timeText = "", openAlarm = "";

	public Uri musicUri;
	/**
	 * Codes used here: 1 Everyday, 2 Weekdays, 3 Weekends, 4 Never, 5 a custom list of days.
	 */
	public int repeatType;
	public ArrayList<String> repeatList;

	/**
	 * The alarm being edited or built; the onActivityResult handlers and the save and delete
	 * actions all write to or read this same object.
	 */
	private Alarm createMyAlarm;
	private DatabaseHandler db;
	/**
	 * Read once in onCreate; it only decides whether a new alarm starts at id 1.
	 */
	private int alarmListCount;

	private PendingIntent pendingIntent;

	AlarmManager manager;
	Animation buttonClickAnimation;

	Intent alarmIntent, sentData;

	/**
	 * Filled by getTimeOfAlarm and then changed by startAlarm.
	 */
	int hrTimeToSet = 0, mntTimeToSet = 0;
	String dayNight = "";

	AdApplication appObj;

	TextView tvHours, tvMinutes;

	Calendar AlarmTimeSetCal;
	
	static final int RQS_1 = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_alarm);
		buttonClickAnimation = AnimationUtils.loadAnimation(this,
				R.anim.animation_scale);
		appObj = (AdApplication) getApplicationContext();
		sentData = getIntent();
		openAlarm = sentData.getStringExtra("openId");
		repeat = findViewById(R.id.repeatBtn);
		sound = findViewById(R.id.soundBtn);
		snooze = findViewById(R.id.snoozeBtn);
		time = findViewById(R.id.timePicker1);
		etLable = findViewById(R.id.etLable);
		cancel = findViewById(R.id.tvCancel);
		add = findViewById(R.id.tvAdd);
		repeatVal = findViewById(R.id.tvRepeatValue);
		MusicVal = findViewById(R.id.tvToneName);
		MinuteVal = findViewById(R.id.tvSnoozeValue);
		Heading = findViewById(R.id.tvHeading);
		delete = findViewById(R.id.tvDeleteAlarm);

		tvHours = findViewById(R.id.tvHours);
		tvMinutes = findViewById(R.id.tvMinutes);

		TypedValue outValue = new TypedValue();

		getResources().getValue(R.dimen.time_picker_scale_x, outValue, true);

		// A horizontal scale above 1 means the picker is drawn wider, so the hour and minute
		// labels get 20 pixels of extra margin on their outer sides.
		if (outValue.getFloat() > 1) {

			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tvHours
					.getLayoutParams();
			params.setMargins(0, 0, 20, 0);
			RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) tvMinutes
					.getLayoutParams();
			params1.setMargins(20, 0, 0, 0);
			tvHours.setLayoutParams(params);
			tvMinutes.setLayoutParams(params1);
		}

		manager = (AlarmManager) getSystemService(ALARM_SERVICE);

		db = new DatabaseHandler(CreateAlarmActivity.this);

		createMyAlarm = new Alarm();

		alarmListCount = db.getAlarmsCount();

		repeatList = new ArrayList<String>();

		// A null or empty id means a new alarm; otherwise the id must parse as an integer for the
		// database lookup.
		if (openAlarm != null && !openAlarm.equals("")) {

			createMyAlarm = db.getAlarm(Integer.parseInt(openAlarm));

			add.setText(getString(R.string.save));
			Heading.setText(getString(R.string.edit_alarm));
			delete.setVisibility(View.VISIBLE);
			etLable.setText(createMyAlarm.get_alarm_lable());
			etLable.setSelection(etLable.getText().length());
			// Runs after getAlarm so the picker shows the stored time.
			setTimeInView();

			repeatType = Integer.parseInt(createMyAlarm.get_repeat_type());
			musicUri = Uri.parse(createMyAlarm.get_alarm_sound_uri());
			musicName = createMyAlarm.get_alarm_sound_lable();
			minutes = createMyAlarm.get_alarm_snooze();

		}

		else {

			add.setText(getString(R.string.add));
			Heading.setText(getString(R.string.add_alarm));
			delete.setVisibility(View.INVISIBLE);
			delete.setClickable(false);

			// A new alarm starts as Never, with the device's default alarm tone and its title as
			// the sound.
			repeatType = 4;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				musicUri = RingtoneManager.getActualDefaultRingtoneUri(
						getApplicationContext(),
						RingtoneManager.TYPE_ALARM);
				Ringtone ringtone = RingtoneManager.getRingtone(this,
						musicUri);
				musicName = ringtone.getTitle(this);
			} else {
				musicUri = RingtoneManager
						.getDefaultUri(RingtoneManager.TYPE_ALARM);
				Ringtone ringtone = RingtoneManager.getRingtone(this,
						musicUri);
				musicName = ringtone.getTitle(this);
			}

			Log.e("onCreate ", "Ringtone URI : " + musicUri);
			Log.e("onCreate", "Ringtone Name : " + musicName);
			minutes = getResources().getString(R.string.no_snooze);
		}

		// Type 5 shows the stored day list; an unlisted code leaves repeatString empty.
		if (repeatType == 1) {
			repeatString = "Everyday";
		} else if (repeatType == 2) {
			repeatString = "Weekdays";
		} else if (repeatType == 3) {
			repeatString = "Weekends";
		} else if (repeatType == 4) {
			repeatString = "Never";
		} else if (repeatType == 5) {
			repeatString = createMyAlarm.get_repeat_days();
		}

		repeatVal.setText(repeatString);
		MusicVal.setText(musicName);
		MinuteVal.setText(minutes);

		repeat.setOnClickListener(this);
		sound.setOnClickListener(this);
		snooze.setOnClickListener(this);
		cancel.setOnClickListener(this);
		add.setOnClickListener(this);
		delete.setOnClickListener(this);

	}

	void loadAd() {
		LinearLayout adLayout = findViewById(R.id.adLayout);
		appObj.setAdToLayout(adLayout, this);
	}

	@Override
	public void onClick(final View v) {

		// Every clickable view plays the scale animation before its action runs.
		v.startAnimation(buttonClickAnimation);

		switch (v.getId()) {

		case R.id.repeatBtn:

			Intent starRepeat = new Intent(CreateAlarmActivity.this,
					RepeatActivity.class);
			// The current choice goes along so the repeat screen can show it as selected.
			starRepeat.putExtra("repeatType", repeatType);
			starRepeat.putExtra("repeatString", repeatString);
			startActivityForResult(starRepeat, ACTION_REQUEST_REPEAT);
			break;

		case R.id.soundBtn:

			String uri = createMyAlarm.get_alarm_sound_uri();
			// The stored URI is only set in edit mode or after a tone has been picked here, so a
			// fresh alarm opens the picker on the default alarm tone instead.
			if (uri != null && !uri.equals("")) {
				Intent intent = new Intent(
						RingtoneManager.ACTION_RINGTONE_PICKER);
				intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE,
						RingtoneManager.TYPE_ALARM);
				intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE,
						"Select Music");
				intent.putExtra(
						RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
						Uri.parse(uri));
				startActivityForResult(intent, ACTION_REQUEST_MUSIC);

				Log.e("soundBtn0", "Ringtone URI : " + uri);
				Log.e("soundBtn0", "Ringtone Name : "
						+ createMyAlarm.get_alarm_sound_lable());
			} else {
				Intent intent = new Intent(
						RingtoneManager.ACTION_RINGTONE_PICKER);
				intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE,
						RingtoneManager.TYPE_ALARM);
				intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE,
						"Select Music");
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					intent.putExtra(
							RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
							RingtoneManager
									.getActualDefaultRingtoneUri(
											getApplicationContext(),
											RingtoneManager.TYPE_ALARM));
				} else {
					intent.putExtra(
							RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
							RingtoneManager
									.getDefaultUri(RingtoneManager.TYPE_ALARM));
				}
				startActivityForResult(intent, ACTION_REQUEST_MUSIC);
			}
			break;

		case R.id.snoozeBtn:

			Intent openSnooze = new Intent(CreateAlarmActivity.this,
					SnoozeTimeActivity.class);
			// The snooze screen gets the value shown in the row, not a value from the Alarm
			// object.
			openSnooze.putExtra("snooze_val", MinuteVal.getText().toString()
					.trim());
			startActivityForResult(openSnooze, ACTION_REQUEST_SNOOZE);
			break;

		case R.id.tvCancel:

			finish();

			break;

		// Order matters here. setTime writes timeText before it is stored as the alarm time,
		// setTimeInCalendar parses that stored time, and startAlarm reads the filled alarm.
		case R.id.tvAdd:

			String alarmLable = etLable.getText().toString().trim();
			setTime();
			createMyAlarm.set_alarm_lable(alarmLable);
			createMyAlarm.set_alarm_time(timeText);
			createMyAlarm.set_alarm_sound_lable(MusicVal.getText().toString()
					.trim());
			// String.valueOf writes "null" when musicUri is null.
			createMyAlarm.set_alarm_sound_uri(String.valueOf(musicUri));
			createMyAlarm.set_repeat_type("" + repeatType);
			createMyAlarm.set_repeat_days(repeatString);
			createMyAlarm.set_alarm_snooze(MinuteVal.getText().toString()
					.trim());
			createMyAlarm.set_alarm_stat("1");
			// Stores the parsed clock time; because the text has no date, SimpleDateFormat places
			// it on 1 January 1970 in the local zone, so "07 : 30 PM" becomes 19:30 on that day.
			createMyAlarm.set_alarm_miliseconds(String.valueOf(setTimeInCalendar()
					.getTimeInMillis()));

			if (openAlarm != null && !openAlarm.equals("")) {

				try {
					alarmIntent = new Intent(getApplicationContext(),
							AlarmReceiver.class);
					alarmIntent.setData(Uri.parse("custom://"
							+ createMyAlarm.get_id()));
					alarmIntent.setAction(ACTION_ALARM);
					pendingIntent = PendingIntent.getBroadcast(
							getApplicationContext(), createMyAlarm.get_id(),
							alarmIntent, 0);
					manager.cancel(pendingIntent);
				} catch (Exception e) {
					e.printStackTrace();
				}
				

				// Makes the saved row use the id the screen was opened with.
				createMyAlarm.set_id(Integer.parseInt(openAlarm));
				db.updateAlarm(createMyAlarm);
				
				startAlarm();
				Toast.makeText(CreateAlarmActivity.this,
						"Alarm Updated Successfully.", Toast.LENGTH_LONG)
						.show();

			} else {

				Log.e("AlarmListCount", "AlarmListCount : " + alarmListCount);

				// New ids follow the last stored index, so a last index of 7 gives 8.
				if (alarmListCount <= 0) {
					createMyAlarm.set_id(1);
				} else {
					int idToSet = db.getLastIndex();
					createMyAlarm.set_id(++idToSet);
				}

				// The row is written before startAlarm, which reads the filled Alarm but not the
				// database.
				db.addAlarm(createMyAlarm);
				startAlarm();
				Toast.makeText(CreateAlarmActivity.this,
						"Alarm Created Successfully", Toast.LENGTH_LONG).show();
			}

			finish();
			break;

		case R.id.tvDeleteAlarm:

			AlertDialog.Builder builder = new AlertDialog.Builder(
					CreateAlarmActivity.this);
			builder.setTitle(getResources().getString(R.string.delete_alarm));
			builder.setMessage(getResources().getString(R.string.delete_confirm));
			builder.setPositiveButton(
					getResources().getString(R.string.ok),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							dialog.dismiss();
							
							// Builds the same intent that startAlarm registered, so the cancel
							// removes this alarm's pending broadcast before the row is deleted.
							try {
								alarmIntent = new Intent(getApplicationContext(),
										AlarmReceiver.class);
								alarmIntent.setData(Uri.parse("custom://"
										+ createMyAlarm.get_id()));
								alarmIntent.setAction(ACTION_ALARM);
								pendingIntent = PendingIntent.getBroadcast(
										getApplicationContext(), createMyAlarm.get_id(),
										alarmIntent, 0);
								manager.cancel(pendingIntent);
							} catch (Exception e) {
								e.printStackTrace();
							}
							

							db.deleteAlarm(createMyAlarm);
							finish();

						}

					});
			builder.setNegativeButton(
					getResources().getString(R.string.cancel),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							dialog.dismiss();
						}
					});

			AlertDialog dialog = builder.create();
			dialog.show();

			break;

		}

	}

	public void startAlarm() {
		
		Log.e("Into Start Alarm", "Into Start Alarm1");
		
		// Fills hrTimeToSet (0 to 23), mntTimeToSet and dayNight from timeText. Example: "07 : 30
		// PM" gives 19, 30, "PM".
		getTimeOfAlarm(timeText);
		
		Log.e("Into Start Alarm", "Into Start Alarm2" + " ,Format:" + timeText);

		Calendar currCal = Calendar.getInstance();

		Calendar calendar = Calendar.getInstance();
		
		currCal.setTimeInMillis(System.currentTimeMillis());

		calendar.setTimeInMillis(System.currentTimeMillis());

		// The parse gave a 24-hour hour, so PM hours drop by 12: 19 becomes 7 and 12 (noon)
		// becomes 0. AM hours are already 0 to 11, with midnight as 0.
		if (dayNight.equalsIgnoreCase("PM")) {
			
			Log.e("DayNight","DayNight PM"); 

			hrTimeToSet = hrTimeToSet - 12;
		}
		
		Log.e("Into Start Alarm", "Into Start Alarm3"); 

		// hrTimeToSet is a 12-hour value here, so AM/PM must be set with it
		calendar.set(Calendar.HOUR, hrTimeToSet);
		calendar.set(Calendar.AM_PM,
				dayNight.equalsIgnoreCase("PM") ? Calendar.PM : Calendar.AM);
		calendar.set(Calendar.MINUTE, mntTimeToSet);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		
		// A time that is now or already past today moves to the same time tomorrow; at 20:00, an
		// alarm for 19:30 first fires the next day.
		if(calendar.compareTo(currCal) <= 0){
			calendar.add(Calendar.DATE, 1);
		}

		Log.e("Into Start Alarm", "Into Start Alarm4, Cal : " + hrTimeToSet
				+ " : " + mntTimeToSet);

		int interval = 0;

		// Turns the snooze label into milliseconds, such as "5 Minutes" to 300000; any other
		// label, the no-snooze text included, leaves 0.
		if (createMyAlarm.get_alarm_snooze().equals("2 Minutes")) {

			interval = 120000;
		}

		else if (createMyAlarm.get_alarm_snooze().equals("5 Minutes")) {
			interval = 300000;
		}

		else if (createMyAlarm.get_alarm_snooze().equals("10 Minutes")) {
			interval = 600000;
		}

		else if (createMyAlarm.get_alarm_snooze().equals("15 Minutes")) {
			interval = 900000;
		}

		else if (createMyAlarm.get_alarm_snooze().equals("20 Minutes")) {
			interval = 1200000;
		}

		else if (createMyAlarm.get_alarm_snooze().equals("30 Minutes")) {
			interval = 1800000;
		}
		
		Log.e("Into Start Alarm", "Into Start Alarm5 , Interval: " + interval);

		Log.e("Alarm Time", "AM/PM : " + calendar.get(Calendar.AM_PM));
		Log.e("Alarm Time", "Date : " + calendar.get(Calendar.DATE));
		Log.e("Alarm Time", "Hour : " + calendar.get(Calendar.HOUR_OF_DAY));
		Log.e("Alarm Time", "Minute : " + calendar.get(Calendar.MINUTE));

		alarmIntent = new Intent(CreateAlarmActivity.this, AlarmReceiver.class);
		alarmIntent.putExtra("AlarmId", createMyAlarm.get_id());
		alarmIntent.putExtra("AlarmLable", createMyAlarm.get_alarm_lable());
		alarmIntent.putExtra("AlarmTime", createMyAlarm.get_alarm_time());
		alarmIntent.putExtra("AlarmRepeatType",
				createMyAlarm.get_repeat_type());
		alarmIntent.putExtra("AlarmRepeatDays",
				createMyAlarm.get_repeat_days());
		alarmIntent.putExtra("AlarmSoundLable",
				createMyAlarm.get_alarm_sound_lable());
		alarmIntent.putExtra("AlarmSoundUri",
				createMyAlarm.get_alarm_sound_uri());
		alarmIntent.putExtra("AlarmSnooze", createMyAlarm.get_alarm_snooze());
		alarmIntent.putExtra("AlarmStat", createMyAlarm.get_alarm_stat());
		alarmIntent.putExtra("AlarmMiliseconds",
				createMyAlarm.get_alarm_miliseconds());
		// The per-id data URI keeps each alarm's PendingIntent separate, since extras play no part
		// in matching; FLAG_UPDATE_CURRENT replaces the extras of an existing one with the new
		// values.
		alarmIntent.setData(Uri.parse("custom://" + createMyAlarm.get_id()));
		alarmIntent.setAction(ACTION_ALARM);
		pendingIntent = PendingIntent.getBroadcast(
				CreateAlarmActivity.this, createMyAlarm.get_id(), alarmIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		// RTC_WAKEUP fires at wall-clock time even when the device sleeps, and then repeats every
		// 24 hours from the first trigger; the repeat type and days reach the receiver only as
		// extras.
		manager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
				AlarmManager.INTERVAL_DAY, pendingIntent);
		
		Log.e("Time In Miliseconds", "Miliseconds :" + calendar.getTimeInMillis());

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK leave every setting unchanged.
		if (resultCode == Activity.RESULT_OK) {

			if (requestCode == ACTION_REQUEST_REPEAT) {

				// A missing type becomes 0 and, like type 5, takes the else branch that joins the
				// returned day list with commas, so ["Mon", "Wed"] gives "Mon,Wed".
				repeatType = data.getIntExtra("repeatType", 0);
				repeatList = data
						.getStringArrayListExtra("repeatValue");
				if (repeatType == 1) {
					repeatString = "Everyday";
				} else if (repeatType == 2) {
					repeatString = "Weekdays";
				} else if (repeatType == 3) {
					repeatString = "Weekends";
				} else if (repeatType == 4) {
					repeatString = "Never";
				} else {
					repeatString = "";
					for (int i = 0; i < repeatList.size(); i++) {
						if (i == repeatList.size() - 1) {
							repeatString += repeatList.get(i);
						} else {
							repeatString += repeatList.get(i) + ",";
						}
					}
				}
				
				createMyAlarm.set_repeat_type("" + repeatType);
				createMyAlarm.set_repeat_days(repeatString);
				repeatVal.setText(repeatString);

			} else if (requestCode == ACTION_REQUEST_MUSIC) {
				musicUri = data
						.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
				
				// A null pick, as for the picker's silent entry, falls back to the default alarm
				// tone chosen as in onCreate.
				if(musicUri == null){
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						musicUri = RingtoneManager.getActualDefaultRingtoneUri(
								getApplicationContext(),
								RingtoneManager.TYPE_ALARM);
					} else {
						musicUri = RingtoneManager
								.getDefaultUri(RingtoneManager.TYPE_ALARM);
					}
				}
				

				Ringtone ringtone = RingtoneManager.getRingtone(this,
						musicUri);

				String mName = ringtone.getTitle(this);

				MusicVal.setText(mName);
				createMyAlarm.set_alarm_sound_uri("" + musicUri);
				createMyAlarm.set_alarm_sound_lable(mName);

				Log.e("onActivityResult", "Ringtone URI : "
						+ createMyAlarm.get_alarm_sound_uri());
				Log.e("onActivityResult", "Ringtone Name : "
						+ createMyAlarm.get_alarm_sound_lable());

			} else if (requestCode == ACTION_REQUEST_SNOOZE) {

				String snoozeTime = data.getStringExtra("Minutes");

				// Only updates the row text, which the save action later reads as the snooze
				// value.
				if (snoozeTime == null || snoozeTime.equals("")) {
					snoozeTime = "";
				}

				MinuteVal.setText(snoozeTime);

			}

		}
	}

	/**
	 * Writes timeText as "hh : mm AM/PM" from a 24-hour hour. 0 gives "12 : 05 AM", 12 gives "12 :
	 * 00 PM" and 13 gives "01 : 05 PM". The "hh : mm aa" parsers below must stay in step with this
	 * layout.
	 */
	public void showTime(int hour, int min) {
		if (hour == 0) {
			hour += 12;
			timeText = "AM";
		} else if (hour == 12) {
			timeText = "PM";
		} else if (hour > 12) {
			hour -= 12;
			timeText = "PM";
		} else {
			timeText = "AM";
		}
		// Pads to two digits, so hour 7 and minute 5 give "07" and "05".
		DecimalFormat formatter = new DecimalFormat("00");

		String hr = formatter.format(hour);
		String mnt = formatter.format(min);
		timeText = hr + " : " + mnt + " " + timeText;
	}

	public void setTime() {
		// These getters return the hour as 0 to 23 whether or not the picker shows a 24-hour
		// clock.
		int hour = time.getCurrentHour();
		int min = time.getCurrentMinute();
		
		showTime(hour, min);
	}

	/**
	 * Reads the time already stored in the Alarm, so it must run after set_alarm_time; the
	 * returned date part is the 1970 date the parser supplies.
	 */
	public Calendar setTimeInCalendar() {
	    // The text holds the English AM/PM markers that showTime writes, whatever the locale.
	    SimpleDateFormat sdf = new SimpleDateFormat("hh : mm aa", Locale.ENGLISH);
	    Date date = null;
	    
		try {
			date = sdf.parse(createMyAlarm.get_alarm_time());
		} catch (ParseException e) {
		}
	    Calendar c = Calendar.getInstance();
	    c.setTime(date);
	    
	    return c;
	}
	 
	public void setTimeInView() {
		
	    SimpleDateFormat sdf = new SimpleDateFormat("hh : mm aa", Locale.ENGLISH);
	    Date date = null;
	    
		try {
			date = sdf.parse(createMyAlarm.get_alarm_time());
		} catch (ParseException e) {
		}
	    Calendar c = Calendar.getInstance();
	    c.setTime(date);
	    
	    // HOUR_OF_DAY puts the stored text back into the picker's 24-hour form: "07 : 30 PM"
	    // becomes 19.
	    time.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
	    time.setCurrentMinute(c.get(Calendar.MINUTE));
	}
	
	public void getTimeOfAlarm(String passedDate){
		
		 
		    SimpleDateFormat sdf = new SimpleDateFormat("hh : mm aa", Locale.ENGLISH);
		    Date date = null;
		    
			try {
				date = sdf.parse(passedDate);
			} catch (ParseException e) {
			}
			// Also keeps the parsed calendar in AlarmTimeSetCal.
			AlarmTimeSetCal = Calendar.getInstance();
			AlarmTimeSetCal.setTime(date);
		    
			hrTimeToSet = AlarmTimeSetCal.get(Calendar.HOUR_OF_DAY);
			mntTimeToSet = AlarmTimeSetCal.get(Calendar.MINUTE);
			
			// AM/PM is taken from the text itself, and startAlarm relies on it to turn the 24-hour
			// hour back into a 12-hour one.
			if(passedDate.contains("PM")){
				dayNight = "PM";
			}
			else{
				dayNight = "AM";
			}
	}


	@Override
	protected void onResume() {
		super.onResume();
		// appObj is set in onCreate, so the ad layout is filled again on each resume.
		if (appObj != null)
			loadAd();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

}
