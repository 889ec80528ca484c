/*
 * Lists the fixed lullaby names in a ListView through LullabyListAdapter. The Activity stops the
 * adapter's mediaPlayer when leaving by the back button or back key, and releases it when
 * destroyed. The name list repeats the one in LullabyActivity in the same order.
 */
package com.obnerix.alvomex;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alvomex.adapter.LullabyListAdapter;
import com.alvomex.app.AdApplication;

import java.io.IOException;
import java.util.ArrayList;

public class LullabyListActivity extends Activity {
	ImageButton back;
	ArrayList<String> ringToneNameList;
	ListView lvRingtones;
	LullabyListAdapter adapter;
	AdApplication appObj;
	Animation buttonClickAnimation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lullaby_list_activity);
		buttonClickAnimation = AnimationUtils.loadAnimation(this, R.anim.animation_scale);
		appObj = (AdApplication) getApplicationContext();
		back = findViewById(R.id.btn_back_lullaby_sound);
		lvRingtones = findViewById(R.id.lvLullabySound);
		setupRingtoneList();

		// If the adapter constructor throws IOException, adapter stays null and the list is set
		// with no adapter. Every later mediaPlayer check then skips on the null adapter.
		try {
			adapter = new LullabyListAdapter(LullabyListActivity.this, ringToneNameList);
		} catch (IOException e) {
			e.printStackTrace();
		}
		lvRingtones.setAdapter(adapter);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				v.startAnimation(buttonClickAnimation);
				// Only stops the player here; it is released in onDestroy.
				if (adapter != null && adapter.mediaPlayer != null) {
					adapter.mediaPlayer.stop();
				}
				finish();
			}
		});

	}

	/**
	 * Fifteen names. The order matters because LullabyActivity maps a name to an asset file by its
	 * index in its own identical list.
	 */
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

	public void onBackPressed() {
		// A stop failure is printed, so the screen still closes.
		try {
			if (adapter != null && adapter.mediaPlayer != null) {
				adapter.mediaPlayer.stop();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onBackPressed();

	};

	void loadAd() {
		LinearLayout adLayout = findViewById(R.id.adLayout);
		appObj.setAdToLayout(adLayout, this);
	}

	@Override
	protected void onResume() {
		// The ad is set again on each resume.
		super.onResume();
		if (appObj != null) {
			loadAd();
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		// The preview player is freed with the screen, however it is left.
		if (adapter != null && adapter.mediaPlayer != null) {
			adapter.mediaPlayer.release();
		}
	}
}
