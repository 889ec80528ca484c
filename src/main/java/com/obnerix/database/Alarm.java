/*
 * Plain data holder for one alarm, with an int id and nine text values covering label, time,
 * repeat settings, sound, snooze, status and a millisecond value. Every value is kept as a String,
 * with no parsing or checks.
 */
package com.obnerix.database;

public class Alarm {

	 /**
	  * Fields are package-private, so other classes in this package can read and write them
	  * without the accessors.
	  */
	 int _id;
	 String _alarm_lable;
	 String _alarm_time;
	 String _repeat_type;
	 String _repeat_days;
	 String _alarm_sound_lable;
	 String _alarm_sound_uri;
	 String _alarm_snooze;
	 String _alarm_stat;
	 String _alarm_miliseconds;
	
	 /**
	  * Gives id 0 and empty strings for every text field except status, which starts as "1".
	  */
	 public Alarm(){
	        this._id = 0;
	        this._alarm_lable = "";
	        this._alarm_time = "";
	        this._repeat_type = "";
	        this._repeat_days = "";
	        this._alarm_sound_lable = "";
	        this._alarm_sound_uri = "";
	        this._alarm_snooze = "";
	        this._alarm_stat= "1";
	        this._alarm_miliseconds = "";
	 }
	
	/**
	 * Stores each argument as given, nulls included. The parameter names differ from the fields:
	 * name becomes the label, type the repeat type, daysString the repeat days, sName and sUri the
	 * sound label and URI, and snoozeMin the snooze value.
	 */
	public Alarm(int id, String name, String time, String type, String daysString, String sName, String sUri, String snoozeMin, String stat,String miliSeconds) {
		this._id = id;
		this._alarm_lable = name;
		this._alarm_time = time;
		this._repeat_type = type;
		this._repeat_days = daysString;
		this._alarm_sound_lable = sName;
		this._alarm_sound_uri = sUri;
		this._alarm_snooze = snoozeMin;
		this._alarm_stat = stat;
		this._alarm_miliseconds = miliSeconds;
	}

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String get_alarm_lable() {
		return _alarm_lable;
	}

	public void set_alarm_lable(String _alarm_lable) {
		this._alarm_lable = _alarm_lable;
	}

	public String get_alarm_time() {
		return _alarm_time;
	}

	public void set_alarm_time(String _alarm_time) {
		this._alarm_time = _alarm_time;
	}

	public String get_repeat_type() {
		return _repeat_type;
	}

	public void set_repeat_type(String _repeat_type) {
		this._repeat_type = _repeat_type;
	}

	public String get_repeat_days() {
		return _repeat_days;
	}

	public void set_repeat_days(String _repeat_days) {
		this._repeat_days = _repeat_days;
	}

	public String get_alarm_sound_lable() {
		return _alarm_sound_lable;
	}

	public void set_alarm_sound_lable(String _alarm_sound_lable) {
		this._alarm_sound_lable = _alarm_sound_lable;
	}

	public String get_alarm_sound_uri() {
		return _alarm_sound_uri;
	}

	public void set_alarm_sound_uri(String _alarm_sound_uri) {
		this._alarm_sound_uri = _alarm_sound_uri;
	}

	public String get_alarm_snooze() {
		return _alarm_snooze;
	}

	public void set_alarm_snooze(String _alarm_snooze) {
		this._alarm_snooze = _alarm_snooze;
	}

	public String get_alarm_stat() {
		return _alarm_stat;
	}

	public void set_alarm_stat(String _alarm_stat) {
		this._alarm_stat = _alarm_stat;
	}

	/**
	 * Returned as text; callers that need a number must parse it, and the empty default from the
	 * no-argument constructor is not a number.
	 */
	public String get_alarm_miliseconds() {
		return _alarm_miliseconds;
	}

	public void set_alarm_miliseconds(String _alarm_miliseconds) {
		this._alarm_miliseconds = _alarm_miliseconds;
	}
}
