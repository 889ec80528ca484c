package com.google.android.gms.common;

/**
 * Stand-in for Google Play services' result codes (a host app this machine lacks).
 */
public class ConnectionResult {
	public static final int SUCCESS = 0;
}
