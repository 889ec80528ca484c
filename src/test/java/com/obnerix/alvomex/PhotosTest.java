/*
 * Checks the photo screen with real bitmap handling, since native graphics mode lets pixels be
 * drawn, encoded and read back. The first test picks a bundled image and waits for the home
 * screen's wallpaper to load it. The second walks a gallery pick through CropImage into the app's
 * private "nightDir" directory. The third feeds in results that carry no usable image. Intents
 * between screens are passed by hand with receiveResult, and Host.waitFor polls the looper for
 * work that finishes in the background.
 */
package com.obnerix.alvomex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

import eu.janmuller.android.simplecropimage.CropImage;

/** Photos: the wallpaper grid, setting a wallpaper and adding a cropped photo. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotosTest {

	/**
	 * The private directory where saved photos end up.
	 */
	static File nightDir() {
		return Host.app().getDir("nightDir", Context.MODE_PRIVATE);
	}

	@Test
	public void tappingAnImageSetsItAsTheHomeWallpaper() throws Exception {
		final AlvoMexActivity home = Robolectric.buildActivity(AlvoMexActivity.class).setup().get();
		PhotosActivity photos = Robolectric.buildActivity(PhotosActivity.class).setup().get();
		GridView grid = (GridView) photos.findViewById(R.id.gvPhotos);
		shadowOf(Looper.getMainLooper()).idle();
		// The grid starts with three bundled images. Tapping item 1 and confirming stores its
		// asset path as the wallpaper and shows a toast.
		assertEquals(3, grid.getCount());
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("assets://backgrounds/forest.png", Constant.getValueFromPreference(Host.app(), "WallpaperFile"));
		assertEquals("Image successfully set", ShadowToast.getTextOfLatestToast());
		final ImageView wallpaper = (ImageView) home.findViewById(R.id.ivWallpaperImage);
		// The home screen loads the new wallpaper off the main thread, so the test polls until the
		// drawable is no longer the default image1.
		Host.waitFor(() -> shadowOf(wallpaper.getDrawable()).getCreatedFromResId() != R.drawable.image1);
		Bitmap shown = ((android.graphics.drawable.BitmapDrawable) wallpaper.getDrawable()).getBitmap();
		// OR-ing in full alpha makes the check compare only the colour channels of the loaded
		// pixel.
		assertEquals(Color.parseColor("#0F3020"), shown.getPixel(1, 1) | 0xFF000000);
	}

	@Test
	public void anAddedPhotoIsCroppedToTwoByThreeSavedAndShown() throws Exception {
		shadowOf(Host.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		PhotosActivity photos = Robolectric.buildActivity(PhotosActivity.class).setup().get();
		GridView grid = (GridView) photos.findViewById(R.id.gvPhotos);
		// Add Photo starts a chooser whose EXTRA_INTENT picks any image type.
		photos.findViewById(R.id.btnAddPhoto).performClick();
		Intent chooser = shadowOf(photos).getNextStartedActivity();
		Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals("image/*", pick.getType());

		// The gallery answers with a content URI.
		Bitmap image = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		image.eraseColor(Color.RED);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.PNG, 100, out);
		// The gallery's result is copied to temp.png in the cache directory, and that path is
		// passed to CropImage as "image-path".
		shadowOf(photos).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked(out.toByteArray())));
		Intent crop = shadowOf(photos).getNextStartedActivity();
		assertEquals(CropImage.class.getName(), crop.getComponent().getClassName());
		assertEquals(new File(Host.app().getCacheDir(), "temp.png").getPath(), crop.getStringExtra("image-path"));

		CropImage cropper = Robolectric.buildActivity(CropImage.class, crop).setup().get();
		// CropImage has already set RESULT_OK by the end of setup. Its result intent goes back to
		// the photo screen, which saves exactly one file.
		assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
		shadowOf(photos).receiveResult(crop, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
		File[] saved = nightDir().listFiles();
		assertEquals(1, saved.length);
		Bitmap kept = BitmapFactory.decodeFile(saved[0].getPath());
		// The saved crop keeps a 2:3 width-to-height ratio within 3. For 200 by 300, both 200*3
		// and 300*2 give 600. The pixels are still the source red, and the grid grows to four.
		assertTrue(Math.abs(kept.getWidth() * 3 - kept.getHeight() * 2) <= 3);
		assertEquals(Color.RED, kept.getPixel(5, 5));
		assertEquals(4, grid.getCount());
	}

	static Uri picked(byte[] content) {
		// Registers the bytes as the content of a fixed media URI, so the content resolver returns
		// them when the app opens that URI.
		Uri uri = Uri.parse("content://media/external/images/media/7");
		shadowOf(Host.app().getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(content));
		return uri;
	}

	@Test
	public void aPickOrCropResultWithoutAnImageAddsNothing() {
		PhotosActivity photos = Robolectric.buildActivity(PhotosActivity.class).setup().get();
		// 99: the gallery pick's request code.
		photos.onActivityResult(99, Activity.RESULT_OK, new Intent().setData(picked("no image".getBytes())));
		assertEquals("Please Try again, Photo is not saved successfully.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(photos).getNextStartedActivity());
		ShadowToast.reset();
		// A crop result with no data shows the same toast. Nothing is added to the grid or saved.
		photos.onActivityResult(PhotosActivity.REQUEST_CODE_CROP_IMAGE, Activity.RESULT_OK, new Intent());
		assertEquals("Please Try again, Photo is not saved successfully.", ShadowToast.getTextOfLatestToast());
		assertEquals(3, ((GridView) photos.findViewById(R.id.gvPhotos)).getCount());
		assertEquals(0, nightDir().list().length);
	}
}
