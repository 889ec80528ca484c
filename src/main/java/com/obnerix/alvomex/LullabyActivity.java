/*
 * Runs a timed lullaby session. The user picks a duration on a 24-hour TimePicker and a sound, and
 * Start launches BackgroundSoundService with the sound's asset path and the length in
 * milliseconds. A Handler timer restores the screen and stops the service when the time runs out;
 * Stop does the same at once after cancelling that timer. The Start/Stop label itself is the
 * session state read by the click handler. The chosen sound name is kept in the lastLullaby
 * preference, and a seek bar mirrors the music stream volume.
 */
package com.obnerix.alvomex;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.alvomex.app.AdApplication;
import com.alvomex.receiver.BackgroundSoundService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

public class LullabyActivity extends Activity {

	TimePicker hourAndMinutes;
	ImageButton back;
	TextView tvInfo;
	Button startStop;
	MediaPlayer mediaPlayer;
	AssetManager manager;
	AssetFileDescriptor afd;
	String[] ringToneListAsset;
	ArrayList<String> ringToneList;
	ArrayList<String> ringToneNameList;
	TextView selectedLullaby;
	RelativeLayout soundListClick;
	AdApplication appObj;
	Intent svc;
	private SeekBar volumeSeekbar = null;
	private AudioManager audioManager = null;
	// Carries only the running session's end timer.
	Handler handler = new Handler();

	Animation buttonClickAnimation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lullaby_activity);
		buttonClickAnimation = AnimationUtils.loadAnimation(this, R.anim.animation_scale);
		appObj = (AdApplication) getApplicationContext();
		// Routes the hardware volume keys to the music stream, the same stream the seek bar
		// controls.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		hourAndMinutes = findViewById(R.id.hourAndMinutePicker);
		back = findViewById(R.id.btn_back_lullaby);
		tvInfo = findViewById(R.id.tvInfoLullaby);
		startStop = findViewById(R.id.btLullaby);
		selectedLullaby = findViewById(R.id.tvSelectedSound);
		soundListClick = findViewById(R.id.soundClick);
		volumeSeekbar = findViewById(R.id.sbVolume);
		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		manager = getAssets();

		setupRingtoneList();

		// ringToneList holds the sorted file names under the sound asset folder and is indexed by
		// a display name's position in ringToneNameList. So the sorted file order must follow the
		// name list order: "Ardore", at index 2, picks the third sorted file.
		ringToneList = new ArrayList<String>();
		try {
			ringToneListAsset = manager.list("sound");
			if (ringToneListAsset.length > 0) {
				for (int i = 0; i < ringToneListAsset.length; i++) {
					ringToneList.add(ringToneListAsset[i]);
				}
				Collections.sort(ringToneList);
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		// Starts at 00:00. checkServiceRunning, called last in onCreate, may replace this with the
		// stored session length.
		hourAndMinutes.setIs24HourView(true);
		hourAndMinutes.setCurrentHour(0);
		hourAndMinutes.setCurrentMinute(0);

		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				v.startAnimation(buttonClickAnimation);
				finish();
			}
		});

		tvInfo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				v.startAnimation(buttonClickAnimation);
				Builder alert = new AlertDialog.Builder(LullabyActivity.this);
				alert.setTitle(getResources().getString(R.string.lullaby));
				alert.setMessage(getResources().getString(R.string.lullaby_info));
				alert.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				});

				alert.create().show();
			}
		});

		soundListClick.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				v.startAnimation(buttonClickAnimation);
				Intent openLullabySounds = new Intent(LullabyActivity.this, LullabyListActivity.class);
				startActivity(openLullabySounds);
			}
		});

		// An empty stored name is replaced by "Garbato" and written back, so later reads find a
		// value.
		String value = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("lastLullaby", "");
		if (value.equals("") || value == null) {
			value = "Garbato";
			getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putString("lastLullaby", value).commit();
		}
		selectedLullaby.setText(value);
		initControls();
		startStop.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.e("onClick", "onClick");

				int hour = hourAndMinutes.getCurrentHour();
				int min = hourAndMinutes.getCurrentMinute();

				// A zero duration is rejected with a toast, and nothing else changes.
				if (hour == 0 && min == 0) {
					Toast.makeText(LullabyActivity.this, getResources().getString(R.string.lullaby_zero_time_msg),
							Toast.LENGTH_LONG).show();
				} else {
					// Stored as strings so checkServiceRunning can put the picker back if the
					// screen is rebuilt while the service still runs.
					Constant.setValueToPreference(LullabyActivity.this, "lastHours", String.valueOf(hour));
					Constant.setValueToPreference(LullabyActivity.this, "lastMinutes", String.valueOf(min));

					// For example, 1 h 30 min gives 3,600,000 + 1,800,000 = 5,400,000 ms, used
					// both as the service extra and as the timer delay.
					long hourMilli = TimeUnit.HOURS.toMillis(hour);
					long minMilli = TimeUnit.MINUTES.toMillis(min);

					long totMilli = hourMilli + minMilli;

					// The button label is compared with the start string to tell a new session
					// from a running one.
					if (startStop.getText().toString().equals(getResources().getString(R.string.start))) {

						// Locks duration and sound so the ones shown match the running session.
						hourAndMinutes.setEnabled(false);
						soundListClick.setEnabled(false);
						startStop.setText(getResources().getString(R.string.stop));

						try {
							
							Log.e("onClick", "Into try");
							if (mediaPlayer != null) {
								mediaPlayer.stop();
							}

							String seletedText = selectedLullaby.getText().toString();
							// Maps the display name to an index, then uses the same index into the
							// sorted asset file list.
							int pos = ringToneNameList.indexOf(seletedText);

							Log.e("onClick", "position value" + pos);
							
							svc = new Intent(LullabyActivity.this, BackgroundSoundService.class);
							// The service receives the asset-relative path, the bare file name and
							// the duration.
							svc.putExtra("soundUriPath", "sound/" + ringToneList.get(pos));
							Log.e("onClick", "soundUriPath :sound/" + ringToneList.get(pos));
							svc.putExtra("soundUriName", ringToneList.get(pos));
							svc.putExtra("musicMilliseconds", totMilli);

							Log.e("onClick", "soundUriName :" + ringToneList.get(pos));
							Log.e("onClick", "Total Milliseconds :" + totMilli);
							
							startService(svc);
							
							// Ends the session after totMilli on this Activity's handler. The Stop
							// branch clears every message on that handler, so this one cannot fire
							// later.
							handler.postDelayed(new Runnable() {

								@Override
								public void run() {
									try {
										startStop.setText(getResources().getString(R.string.start));
									} catch (Exception e) {
									}

									// Re-enables the controls even if stopService throws.
									try {
										stopService(svc);
										hourAndMinutes.setEnabled(true);
										soundListClick.setEnabled(true);
									} catch (Exception e) {
										hourAndMinutes.setEnabled(true);
										soundListClick.setEnabled(true);
										e.printStackTrace();
									}
								}
							}, totMilli);

						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (SecurityException e) {
							e.printStackTrace();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						}
					} else {
						try {
							startStop.setText(getResources().getString(R.string.start));
							// The ended session's timer must not stop a later one.
							handler.removeCallbacksAndMessages(null);
							// svc is set either by the start branch or by checkServiceRunning.
							stopService(svc);
							hourAndMinutes.setEnabled(true);
							soundListClick.setEnabled(true);
						} catch (Exception e) {
							hourAndMinutes.setEnabled(true);
							soundListClick.setEnabled(true);
							e.printStackTrace();
						}
					}
				}
			}
		});

		checkServiceRunning();
	}

	public void setupRingtoneList() {
		ringToneNameList = new ArrayList<String>();
		ringToneNameList.add("Garbato");
		ringToneNameList.add("Perspective");
		ringToneNameList.add("Ardore");
		ringToneNameList.add("Illusion");
		ringToneNameList.add("Translucent");
		ringToneNameList.add("Glaze");
		ringToneNameList.add("Impasto");
		ringToneNameList.add("Impressionistic");
		ringToneNameList.add("Imagination");
		ringToneNameList.add("Composition");
		ringToneNameList.add("Vibrant");
		ringToneNameList.add("Reflection");
		ringToneNameList.add("Scumble");
		ringToneNameList.add("Harmony");
		ringToneNameList.add("Inversion");
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (appObj != null) {
			loadAd();
		}

		// Re-read on every resume, so a name saved while another screen was in front is shown on
		// return.
		String value = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("lastLullaby", "");

		if (value.equals("") || value == null) {
			value = "Garbato";
		}

		if (selectedLullaby != null) {
			selectedLullaby.setText(value);
		}
	}

	public void onBackPressed() {

		super.onBackPressed();

	};

	private void initControls() {
		try {
			// The bar spans 0 to the music stream's maximum and starts at its current level.
			volumeSeekbar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
			volumeSeekbar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

			volumeSeekbar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {

				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {

				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					// Also fires for the setProgress call in onKeyDown, writing the same level
					// back. Flag 0 shows no system volume panel.
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {

			Log.e("keypressed", "Key Pressed :" + keyCode);
			// Re-reads the stream level into the bar on each volume key press; the key is still
			// passed on to super.
			volumeSeekbar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Finds a BackgroundSoundService left running from an earlier visit by scanning running
	 * services by class name. On a match it shows the Stop state, rebuilds svc so Stop can stop
	 * the service, and restores the picker from lastHours and lastMinutes. It posts no end timer,
	 * so in this state the screen returns to Start only through the button.
	 */
	public void checkServiceRunning() {
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		for (RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (BackgroundSoundService.class.getName().equals(service.service.getClassName())) {
				hourAndMinutes.setEnabled(false);
				soundListClick.setEnabled(false);
				startStop.setText(getResources().getString(R.string.stop));

				svc = new Intent(LullabyActivity.this, BackgroundSoundService.class);

				int hour = Integer.parseInt(Constant.getValueFromPreference(LullabyActivity.this, "lastHours"));
				int min = Integer.parseInt(Constant.getValueFromPreference(LullabyActivity.this, "lastMinutes"));

				hourAndMinutes.setCurrentHour(hour);
				hourAndMinutes.setCurrentMinute(min);

			}
		}
	}

	/**
	 * Hands the ad container to the application object; runs on each resume.
	 */
	void loadAd() {
		LinearLayout adLayout = findViewById(R.id.adLayout);
		appObj.setAdToLayout(adLayout, this);
	}

	protected void onDestroy() {
		super.onDestroy();
	}
}
