/*
 * Lists lullaby names with a tick on the one last chosen, and plays the matching audio file from
 * the app's "sound" assets folder when a row is tapped. Names in data and file names in dataUri
 * are paired by index, with the asset names sorted alphabetically, so the list passed in must
 * follow the same order as the sorted files. The chosen name is kept under "lastLullaby" in the
 * package-named SharedPreferences, and its index in audioPlaying. At most one MediaPlayer is held
 * in mediaPlayer, and the previous one is released before a new one is built.
 */
package com.alvomex.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.obnerix.alvomex.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

public class LullabyListAdapter extends BaseAdapter {

	private static LayoutInflater inflater = null;
	Activity actContext;
	ArrayList<String> dataUri;
	ArrayList<String> data;
	public MediaPlayer mediaPlayer;
	/**
	 * Index of the chosen row, or -1 when no row matches the saved name.
	 */
	public int audioPlaying = -1;
	Animation buttonClickAnimation;

	AssetFileDescriptor afd;
	AssetManager manager;
	String[] ringToneListAsset;

	public LullabyListAdapter(Activity context, ArrayList<String> ringToneList)
			throws IOException {
		actContext = context;

		data = ringToneList;
		manager = actContext.getAssets();
		dataUri = new ArrayList<String>();

		ringToneListAsset = manager.list("sound");
		if (ringToneListAsset.length > 0) {
			for (int i = 0; i < ringToneListAsset.length; i++) {
				dataUri.add(ringToneListAsset[i]);
			}
			// Sorting fixes which asset file each row position maps to, whatever order list()
			// returns.
			Collections.sort(dataUri);
		}

		SharedPreferences sharedPrefer = actContext.getSharedPreferences(
				actContext.getPackageName(), Context.MODE_PRIVATE);
		String value = sharedPrefer.getString("lastLullaby", "");
		// If the saved name appears more than once, the last match wins.
		for (int i = 0; i < data.size(); i++) {
			if (data.get(i).equals(value)) {
				audioPlaying = i;
			}
		}

		inflater = (LayoutInflater) actContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		buttonClickAnimation = AnimationUtils.loadAnimation(actContext,
				R.anim.animation_scale);
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		final ViewHolder holder;
		if (convertView == null) {
			vi = inflater.inflate(R.layout.list_item_lullaby, parent, false);
			holder = new ViewHolder();

			holder.LullabyName = vi
					.findViewById(R.id.tvItemLableLullaby);
			holder.LullabyTick = vi
					.findViewById(R.id.ivTickLullaby);

			vi.setTag(holder);
		} else
			holder = (ViewHolder) vi.getTag();

		holder.LullabyName.setText(data.get(position));

		// A row is ticked only if it is the chosen position and its name still equals the saved
		// preference, which is read again here.
		if (audioPlaying == position) {
			SharedPreferences sharedPrefer = actContext.getSharedPreferences(
					actContext.getPackageName(), Context.MODE_PRIVATE);
			String value = sharedPrefer.getString("lastLullaby", "");
			if (data.get(position).equals(value)) {
				holder.LullabyTick.setChecked(true);
			} else {
				holder.LullabyTick.setChecked(false);
			}
		} else {
			holder.LullabyTick.setChecked(false);
		}

		vi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				v.startAnimation(buttonClickAnimation);
				audioPlaying = position;
				try {
					// commit writes synchronously, so the choice is saved before playback is set
					// up.
					actContext
							.getSharedPreferences(actContext.getPackageName(),
									Context.MODE_PRIVATE).edit()
							.putString("lastLullaby", data.get(position))
							.commit();
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					holder.LullabyTick.setChecked(true);
					// A player still preparing is released too, so it neither leaks nor starts.
					if (mediaPlayer != null) {
						if (mediaPlayer.isPlaying())
							mediaPlayer.stop();
						mediaPlayer.release();
					}

					// The row position picks the file: tapping row 2 opens "sound/" plus the third
					// sorted asset name.
					afd = manager.openFd("sound/" + dataUri.get(position));
					mediaPlayer = new MediaPlayer();
					mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
					mediaPlayer.setDataSource(afd.getFileDescriptor(),
							afd.getStartOffset(), afd.getLength());
					afd.close();
					// Playback starts in onPrepared, once the asynchronous preparation finishes.
					mediaPlayer.prepareAsync();
					mediaPlayer
							.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

								@Override
								public void onPrepared(MediaPlayer mp) {
									mediaPlayer.start();
								}
							});
					mediaPlayer.setOnCompletionListener(onCompletionListener);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Runs even if playback setup failed, redrawing the rows so only the newly chosen
				// one keeps its tick.
				notifyDataSetChanged();

			}
		});
		return vi;
	}

	private MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			// Nulling the field stops the next tap from calling stop or release on a player that
			// is already released.
			mediaPlayer.release();
			mediaPlayer = null;
		}
	};

	public static class ViewHolder {
		public TextView LullabyName;
		public ToggleButton LullabyTick;

	}

}
