package com.aispermission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Process;

/**
 * Stand-in for the maker's permission helper: answers at once, for the permission that the
 * caller's code stands for, whether the system holds it (codes 7 and 8: location, 24: reading
 * images).
 */
public class PermissionUtils {

	public interface OnRequestedPermissionListener {
		void onPermissionResult(int responsePermission, boolean isPermissionGranted);
	}

	public static void requestPermission(Activity activity, int code,
			OnRequestedPermissionListener listener) {
		String permission = code == 24 ? Manifest.permission.READ_EXTERNAL_STORAGE
				: Manifest.permission.ACCESS_FINE_LOCATION;
		boolean granted = activity.checkPermission(permission, Process.myPid(),
				Process.myUid()) == PackageManager.PERMISSION_GRANTED;
		listener.onPermissionResult(code, granted);
	}
}
