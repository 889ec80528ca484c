package com.alvomex.receiver;

import android.app.Service;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

/**
 * Plays the lullaby asset named by the "soundUriPath" extra (such as sound/01_garbato.ogg) in a
 * loop, and stops itself once "musicMilliseconds" have passed. Stopping the service stops the
 * sound.
 */
public class BackgroundSoundService extends Service {

	MediaPlayer mediaPlayer;
	Handler handler = new Handler();
	Runnable stopRunnable = new Runnable() {

		@Override
		public void run() {
			stopSelf();
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String path = intent.getStringExtra("soundUriPath");
		long milliseconds = intent.getLongExtra("musicMilliseconds", 0);
		Log.e("BackgroundSoundService", "Playing " + intent.getStringExtra("soundUriName")
				+ " for " + milliseconds + " ms");
		releasePlayer();
		try {
			// The asset must be stored uncompressed in the package for openFd to work.
			AssetFileDescriptor afd = getAssets().openFd(path);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			mediaPlayer.setLooping(true);
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
		handler.removeCallbacks(stopRunnable);
		handler.postDelayed(stopRunnable, milliseconds);
		// Not restarted after the process dies: the timer would be lost with it.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(stopRunnable);
		releasePlayer();
		super.onDestroy();
	}

	private void releasePlayer() {
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
}
