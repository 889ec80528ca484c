package com.asipreference;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * Stand-in for the maker's preference helper: turns a bitmap into PNG bytes and back.
 */
public class AISPreference {

	private static AISPreference instance;

	public static synchronized AISPreference getInstance(Context context) {
		if (instance == null) {
			instance = new AISPreference();
		}
		return instance;
	}

	public byte[] serializeBitmap(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	public Bitmap deserializeBitmap(byte[] bytes) {
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}
}
