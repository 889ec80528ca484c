package com.arthisoftlib;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Stand-in for the maker's utility class: installed-app check, saving a bitmap to a file and the
 * screen size.
 */
public class AISCommon {

	private Context context;

	public AISCommon(Context context) {
		this.context = context;
	}

	public boolean isAppInstalled(String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public boolean saveBitmapAtLocation(Bitmap bitmap, Bitmap.CompressFormat format, int quality,
			File file) {
		try {
			FileOutputStream out = new FileOutputStream(file);
			boolean saved = bitmap.compress(format, quality, out);
			out.close();
			return saved;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Width first, then height, in pixels.
	 */
	public int[] getScreenSizeInPixels() {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return new int[] { metrics.widthPixels, metrics.heightPixels };
	}
}
