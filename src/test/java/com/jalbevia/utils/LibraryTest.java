/*
 * Checks two library pieces. JSONResponse must keep clip and text entities, with their defaults,
 * bitmaps, flip state and layout params, through Java serialization. AdApplication.shareBitmap
 * must write Share.png and start a share chooser only when the target app can be used. Native
 * graphics mode makes the bitmaps hold real pixels, so the colors read back can be checked.
 */
package com.jalbevia.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.widget.RelativeLayout;

import com.alvomex.app.AdApplication;
import com.obnerix.alvomex.Host;
import com.obnerix.alvomex.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;

/** Layout snapshot (JSONResponse) and sharing an image. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LibraryTest {

	/**
	 * A 4 × 3 bitmap of one color; its width of 4 and its bottom-right pixel at (3, 2) are both
	 * read back below.
	 */
	static Bitmap image(int color) {
		Bitmap bitmap = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		return bitmap;
	}

	@Test
	public void aLayoutSnapshotKeepsDefaultsImagesAndParamsThroughSerialization() throws Exception {
		JSONResponse.ClipArtEntity clip = JSONResponse.getDefaultClipArt("clip.png");
		assertEquals(2f, clip.getX_position(), 0f);
		assertEquals(50f, clip.getWidth(), 0f);
		assertEquals(255, clip.getAlpha());
		assertEquals(-1, clip.getEffectId());
		assertFalse(clip.getEditable());
		assertFalse(clip.getFlip());
		// A new clip has no image and no params until they are set.
		assertNull(clip.getBitmap(Host.app()));
		assertNull(clip.getParams());
		clip.flip();
		assertTrue(clip.getFlip());
		JSONResponse.TextArtEntity text = JSONResponse.getDefaultTextArt("Sans");
		assertEquals("Double tap to edit", text.getText());
		assertEquals("#000000", text.getColor());
		assertEquals("Sans", text.getFont());
		assertEquals(Gravity.CENTER, text.getGravity());
		assertFalse(text.getUnderline());

		clip.setBitmap(Host.app(), image(Color.BLUE));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(120, 80);
		params.setMargins(1, 2, 3, 4);
		// One rule with value TRUE and one anchored to view id 7, so both kinds of rule value go
		// through the round trip.
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.BELOW, 7);
		clip.setParams(params);
		// The same params object is given to both entities, and each must come back with equal
		// values.
		text.setParams(params);
		JSONResponse snapshot = new JSONResponse();
		snapshot.setBackground(Host.app(), image(Color.GREEN));
		snapshot.setClipArt(Arrays.asList(clip));
		snapshot.setTextArt(Arrays.asList(text));

		// Writes the whole snapshot with Java serialization and reads it back as a new object
		// graph.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new ObjectOutputStream(bytes).writeObject(snapshot);
		JSONResponse back = (JSONResponse) new ObjectInputStream(
				new ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertEquals(Color.GREEN, back.getBackground(Host.app()).getPixel(3, 2));
		// After the round trip, the background is available only through the context overload; the
		// plain getter gives null.
		assertNull(back.getBackground());
		JSONResponse.ClipArtEntity clipBack = back.getClipArt().get(0);
		assertEquals(4, clipBack.getBitmap(Host.app()).getWidth());
		assertEquals(Color.BLUE, clipBack.getBitmap(Host.app()).getPixel(0, 0));
		assertTrue(clipBack.getFlip());
		assertEquals("clip.png", clipBack.getUrl());
		for (RelativeLayout.LayoutParams kept : new RelativeLayout.LayoutParams[] { clipBack.getParams(),
				back.getTextArt().get(0).getParams() }) {
			assertEquals(120, kept.width);
			assertEquals(80, kept.height);
			assertEquals(3, kept.rightMargin);
			assertEquals(4, kept.bottomMargin);
			// The rule arrays must match entry for entry, including every unset rule left at 0.
			assertArrayEquals(params.getRules(), kept.getRules());
		}
		assertEquals("Double tap to edit", back.getTextArt().get(0).getText());
	}

	@Test
	public void shareBitmapSharesThroughTheFileProviderUnlessTheAppIsMissing() {
		Activity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		AdApplication app = (AdApplication) Host.app();
		File shared = new File(app.getFilesDir(), "Share.png");
		// A package that is not installed makes shareBitmap return false without writing the file
		// or starting anything.
		assertFalse(app.shareBitmap(activity, image(Color.RED), "com.missing.app", "Try this", "Share via", 1));
		assertFalse(shared.exists());
		assertNull(shadowOf(activity).getNextStartedActivity());

		// With no target package, the image is written to the app's files folder and a chooser is
		// started.
		assertTrue(app.shareBitmap(activity, image(Color.RED), null, "Try this", "Share via", 1));
		assertTrue(shared.length() > 0);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Share via", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/*", send.getType());
		// The image is shared as a content URI for Share.png under the files path, not as a file
		// path.
		assertEquals(Uri.parse("content://com.obnerix.alvomex/files/Share.png"), send.getParcelableExtra(Intent.EXTRA_STREAM));
		// The given text is followed by a store link for the app's own package.
		assertEquals("Try this market://details?id=com.obnerix.alvomex", send.getStringExtra(Intent.EXTRA_TEXT));
		// The read grant lets the receiving app open the content URI.
		assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
	}
}
