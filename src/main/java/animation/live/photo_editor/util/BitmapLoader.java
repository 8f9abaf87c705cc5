package animation.live.photo_editor.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * Decodes an image file so its longer side is maxSize, turned to match its EXIF orientation.
 * Per-call state lives in fields, so one instance serves one load at a time.
 */
public class BitmapLoader {

	private Bitmap bitmap = null;

	private int maxSize;
	private int targetWidth;
	private int targetHeight;
	private float rotation;

	public BitmapLoader() {}


	public Bitmap loadScaled(String filePath, int maxSize) {

		this.maxSize = maxSize;

		// obtain rotation
		rotation = readRotation(filePath);

		// obtain size of scaled bitmap
		computeTargetSize(filePath);

		// decode bitmap
		bitmap = decodeSampled(filePath);

		return bitmap;
	}


	private float readRotation(String filePath) {

		// obtain rotation information
		ExifInterface exif;
		try {
			exif = new ExifInterface(filePath);

			// read out information
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			// Flipped and transposed orientations fall through to 0.
			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					return 90;
				case ExifInterface.ORIENTATION_ROTATE_180:
					return 180;
				case ExifInterface.ORIENTATION_ROTATE_270:
					return 270;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return 0;
	}


	private void computeTargetSize(String filePath) {

		// obtain origin image size
		BitmapFactory.Options bo = new BitmapFactory.Options();
		bo.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, bo);
		int width = bo.outWidth;
		int height = bo.outHeight;

		// Example: 4000x3000 with maxSize 1000 gives ratio 1.33 and a 1000x750 target. A square
		// image takes the else branch and gets maxSize on both sides.
		float aspectRatio = ((float) width) / height;

		if (aspectRatio > 1) {
			targetWidth = maxSize;
			targetHeight = (int) (targetWidth / aspectRatio);
		} else {
			targetHeight = maxSize;
			targetWidth = (int) (targetHeight * aspectRatio);
		}
	}


	private Bitmap decodeSampled(String filePath) {

		try {
			// First decode with inJustDecodeBounds=true to check dimensions
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			FileInputStream boundsStream = new FileInputStream(filePath);
			BitmapFactory.decodeStream(boundsStream, null, options);
			boundsStream.close();

			// Calculate inSampleSize (in steps of 2)
			int origWidth = options.outWidth;
			int origHeight = options.outHeight;
			int inSampleSize = 1;
			// Halves only while half still exceeds the target. Example: 4000 wide with a target of
			// 1000 stops at 2000 with inSampleSize 2, so scaleX is 0.5. An image narrower than the
			// target keeps sample 1 and is scaled up.
			while (origWidth / 2 > targetWidth) {
				origWidth = origWidth / 2;
				origHeight = origHeight / 2;
				inSampleSize *= 2;
			}

			// Track the scale we have in relation to the desired size
			float sampleScaleX = ((float) targetWidth) / origWidth;
			float sampleScaleY = ((float) targetHeight) / origHeight;

			// set options
			options.inJustDecodeBounds = false;
			options.inDither = false;
			options.inSampleSize = inSampleSize;
			// Density scaling is kept off so the decoded size matches the inSampleSize arithmetic.
			options.inScaled = false;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;

			// Decode bitmap with inSampleSize set
			FileInputStream stream = new FileInputStream(filePath);
			Bitmap sampledSrcBitmap = BitmapFactory.decodeStream(stream, null,  options);
			stream.close();
			// A file that is there but is no image decodes to null.
			if (sampledSrcBitmap == null) {
				return null;
			}

			// Resize
			Matrix matrix = new Matrix();
			matrix.postScale(sampleScaleX, sampleScaleY);

			// Rotate, if needed
			matrix.postRotate(rotation);

			return Bitmap.createBitmap(sampledSrcBitmap, 0, 0, sampledSrcBitmap.getWidth(), sampledSrcBitmap.getHeight(), matrix, true);

		} catch (IOException e) {
			return null;
		}
	}

}
