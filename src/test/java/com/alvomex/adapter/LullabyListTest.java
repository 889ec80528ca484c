/*
 * Checks the lullaby picker end to end. With Illusion saved, it lists fifteen sounds and ticks row
 * 3. Tapping row 2 saves Ardore, moves the tick, and starts a preview of that sound's asset. The
 * back button stops the preview and closes the screen, and a fresh timer screen then shows Ardore.
 */
package com.alvomex.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.obnerix.alvomex.Host;
import com.obnerix.alvomex.LullabyActivity;
import com.obnerix.alvomex.LullabyListActivity;
import com.obnerix.alvomex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;

/** Lullaby list: the saved sound ticked, a tap saves and previews another. */
@RunWith(RobolectricTestRunner.class)
public class LullabyListTest {

	/**
	 * Child indexes match list positions only while every row is on screen and the list is
	 * unscrolled.
	 */
	static boolean ticked(ListView list, int position) {
		return ((ToggleButton) list.getChildAt(position).findViewById(R.id.ivTickLullaby)).isChecked();
	}

	@Test
	public void tappingASoundSavesTicksAndPreviewsItAndBackStopsIt() throws Exception {
		// Every media source reports a 5 s length, so the shadow player can prepare any asset.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(5000, 0));
		Host.setPreference("lastLullaby", "Illusion");
		LullabyListActivity screen = Robolectric.buildActivity(LullabyListActivity.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.lvLullabySound);
		// Runs queued main-thread work so the list has laid out its rows before getChildAt is
		// used.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(15, list.getCount());
		assertEquals("Ardore", ((TextView) list.getChildAt(2).findViewById(R.id.tvItemLableLullaby)).getText().toString());
		assertTrue(ticked(list, 3));
		assertEquals(false, ticked(list, 2));

		list.getChildAt(2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		LullabyListAdapter adapter = (LullabyListAdapter) list.getAdapter();
		assertEquals("Ardore", Host.app().getSharedPreferences(Host.app().getPackageName(), 0).getString("lastLullaby", ""));
		assertTrue(ticked(list, 2));
		assertEquals(false, ticked(list, 3));
		// A new descriptor object comes from each open, so the asset is matched by its start
		// offset within the package.
		assertEquals(Host.app().getAssets().openFd("sound/03_ardore.ogg").getStartOffset(), adapter.afd.getStartOffset());
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(adapter.mediaPlayer).getState());

		screen.findViewById(R.id.btn_back_lullaby_sound).performClick();
		assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(adapter.mediaPlayer).getState());
		assertTrue(screen.isFinishing());
		LullabyActivity lullaby = Robolectric.buildActivity(LullabyActivity.class).setup().get();
		assertEquals("Ardore", ((TextView) lullaby.findViewById(R.id.tvSelectedSound)).getText().toString());
	}
}
