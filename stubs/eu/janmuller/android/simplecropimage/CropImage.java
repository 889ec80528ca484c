package eu.janmuller.android.simplecropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.FileOutputStream;

/**
 * Stand-in for the image cropping library (not served). It crops the image at the "image-path"
 * extra to the largest centred area of aspectX:aspectY, saves it as PNG at the same path and
 * returns RESULT_OK with "image-path"; RESULT_CANCELED when the image cannot be read or saved.
 */
public class CropImage extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent data = getIntent();
		String path = data.getStringExtra("image-path");
		int aspectX = data.getIntExtra("aspectX", 1);
		int aspectY = data.getIntExtra("aspectY", 1);
		setResult(RESULT_CANCELED);
		Bitmap source = path == null ? null : BitmapFactory.decodeFile(path);
		if (source != null) {
			int width = source.getWidth();
			int height = source.getHeight();
			if (width * aspectY > height * aspectX) {
				width = height * aspectX / aspectY;
			} else {
				height = width * aspectY / aspectX;
			}
			Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2,
					(source.getHeight() - height) / 2, width, height);
			try {
				FileOutputStream out = new FileOutputStream(path);
				cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
				setResult(RESULT_OK, new Intent().putExtra("image-path", path));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		finish();
	}
}
