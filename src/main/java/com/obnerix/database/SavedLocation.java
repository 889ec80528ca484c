package com.obnerix.database;

/**
 * Holds one row of the savedLocation table. Latitude and longitude are kept as text, as they are
 * stored.
 */
public class SavedLocation {

	int _id;
	String _location_lable;
	String _latitude;
	String _longitude;

	public SavedLocation() {
	}

	/**
	 * Parameter order matches the savedLocation table's column order.
	 */
	public SavedLocation(int id, String name, String latitude, String longitude) {
		this._id = id;
		this._location_lable = name;
		this._latitude = latitude;
		this._longitude = longitude;
	}

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String get_location_lable() {
		return _location_lable;
	}

	public void set_location_lable(String _location_lable) {
		this._location_lable = _location_lable;
	}

	public String get_latitude() {
		return _latitude;
	}

	public void set_latitude(String _latitude) {
		this._latitude = _latitude;
	}

	public String get_longitude() {
		return _longitude;
	}

	public void set_longitude(String _longitude) {
		this._longitude = _longitude;
	}
}
