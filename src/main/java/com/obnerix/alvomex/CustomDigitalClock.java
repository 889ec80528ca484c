/*
 * Shows the current time as a TextView that redraws itself about once per second while attached to
 * a window. The pattern in mFormat comes from the system 12/24-hour setting and a stored
 * HideSeconds preference. setFormat computes it at construction, and again whenever any system
 * setting changes, through a ContentObserver. On attach, a Runnable formats mCalendar with that
 * pattern, shrinks the AM/PM marker and reposts itself on a Handler. Detaching sets
 * mTickerStopped, so the next run returns without reposting.
 */
package com.obnerix.alvomex;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.DateFormat;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import java.util.Calendar;

public class CustomDigitalClock extends TextView {

	Calendar mCalendar;
	private final static String m12 = "hh:mm aa";
	private final static String m24 = "HH:mm";
	
	private final static String m12Sec = "hh:mm:ss aa";
	private final static String m24Sec = "HH:mm:ss";
	
	private FormatChangeObserver mFormatChangeObserver;

	private Runnable mTicker;
	private Handler mHandler;

	private boolean mTickerStopped = false;

	String mFormat;

	Context myCon;

	public CustomDigitalClock(Context context) {
		super(context);
		Log.e("consturctor 1 call", "consturctor 1 call");
		myCon = context;
		initClock(context);
	}

	public CustomDigitalClock(Context context, AttributeSet attrs) {
		super(context, attrs);
		Log.e("consturctor 2 call", "consturctor 2 call");
		myCon = context;
		initClock(context);
	}

	/**
	 * Both constructors share this setup. It registers the observer on all of Settings.System,
	 * descendants included, and onDetachedFromWindow unregisters it. Any exception here is printed
	 * and the view is still constructed.
	 */
	private void initClock(Context context) {
		try

		{
			myCon = context;
			if (mCalendar == null) {
				mCalendar = Calendar.getInstance();
			}

			mFormatChangeObserver = new FormatChangeObserver();
			getContext().getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true,
					mFormatChangeObserver);

			setFormat();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		mTickerStopped = false;
		super.onAttachedToWindow();
		// A Handler made here is bound to the looper of the thread that attaches the view, so each
		// tick runs on that thread.
		mHandler = new Handler();

		/**
		 * requests a tick on the next hard-second boundary
		 */
		mTicker = new Runnable() {
			public void run() {
				if (mTickerStopped)
					return;
				mCalendar.setTimeInMillis(System.currentTimeMillis());

				String dateString = DateFormat.format(mFormat, mCalendar).toString();
				int lenOfString = dateString.length();
				SpannableString ss1 = new SpannableString(dateString);
				// Shrinks the last three characters to 30% size, the space and AM/PM marker of the
				// 12-hour patterns; the 24-hour ones have no marker.
				if (mFormat.endsWith("aa"))
					ss1.setSpan(new RelativeSizeSpan(0.3f), lenOfString - 3, lenOfString, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				setText(ss1);
				invalidate();

				// Aligns the next run to a whole second of uptime. At now = 12345, now % 1000 =
				// 345 and next = 12345 + 655 = 13000. At exactly 13000 the next run is 14000, a
				// full second later.
				long now = SystemClock.uptimeMillis();
				long next = now + (1000 - now % 1000);
				mHandler.postAtTime(mTicker, next);
			}
		};
		// Runs once straight away so text appears on attach without waiting for the first
		// boundary.
		mTicker.run();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mTickerStopped = true;
		getContext().getContentResolver().unregisterContentObserver(mFormatChangeObserver);
	}

	/**
	 * Pulls 12/24 mode from system settings
	 */
	private boolean get24HourMode() {
		return DateFormat.is24HourFormat(getContext());
	}

	/**
	 * A HideSeconds value of "1" picks a pattern without seconds and "0" one with seconds. A
	 * missing value defaults to no seconds, and any other string leaves mFormat as it was. The
	 * change shows at the next tick, which reads mFormat.
	 */
	public void setFormat() {
		try {
			Log.e("setFormat called", "set format called");
			String hideOrNot = Constant.getValueFromPreference(myCon, "HideSeconds");
			if (hideOrNot != null) {

				if (get24HourMode()) {
					if (hideOrNot.equals("1")) {
						mFormat = m24;
					} else if (hideOrNot.equals("0")) {
						mFormat = m24Sec;
					}
				} else {
					if (hideOrNot.equals("1")) {
						mFormat = m12;
					} else if (hideOrNot.equals("0")) {
						mFormat = m12Sec;
					}
				}
			}  else {
				if (get24HourMode()) {
					mFormat = m24;
				} else {
					mFormat = m12;
				}
			}
			Log.e(getClass().getSimpleName(),"set format called");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private class FormatChangeObserver extends ContentObserver {

		public FormatChangeObserver() {
			super(new Handler());
		}

		@Override
		public void onChange(boolean selfChange) {
			setFormat();
		}
	}
}
