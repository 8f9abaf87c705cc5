package animation.live.photo_editor.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * Keeps MediaStore in step with image files written or removed under the app's paths.
 */
public class MediaRefresher {
	private Context context;
	private String directory=Config.appDirectory;
	public MediaRefresher(Context context) {
		this.context = context;
	}

	public void refreshMedia(String outputFilePath,int version) {
		File f = new File(outputFilePath);
		if(f.exists()) {

			// Above API 18 the single path is scanned and also announced with
			// ACTION_MEDIA_SCANNER_SCAN_FILE. A missing file gets neither.
			if (version > Build.VERSION_CODES.JELLY_BEAN_MR2) {
				MediaScannerConnection.scanFile(context, new String[]{f.toString()}, null, new ScanCompletedListener());
				Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);

				Uri contentUri = Uri.fromFile(f);
				mediaScanIntent.setData(contentUri);
				context.sendBroadcast(mediaScanIntent);
			}

			// At API 18 and below, a mount broadcast rescans the whole external storage. The split
			// at 18 means the two branches never both run.
			if (version <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
			}
		}
	}

	/**
	 * Only entries whose path ends in an image extension are touched. A subdirectory is entered
	 * only if its own name ends that way.
	 */
	public void deleteImages(File dir)

	{

		if (dir.isDirectory())

		{

			File[] files = dir.listFiles();

			for (File file : files) {

				if(isImageFile(file.getAbsolutePath()))
				{
					deleteImages(file);
					deleteImage(file.getPath());
				}

			}

		}

		else

		{

			if(isImageFile(dir.getAbsolutePath())) {
				dir.delete();
				deleteImage(dir.getPath());
			}

		}

	}

	private boolean isImageFile(String path)
	{
		// Extensions match only in all-lower or all-upper case, so ".Jpg" is skipped.
		return path.endsWith(".jpeg") || path.endsWith(".jpg")|| path.endsWith(".JPEG") || path.endsWith(".JPG") ||
				path.endsWith(".BMP")|| path.endsWith(".bmp")|| path.endsWith(".png")|| path.endsWith(".PNG");
	}

	class ScanCompletedListener implements
			MediaScannerConnection.OnScanCompletedListener {

		@Override
		public void onScanCompleted(String path, Uri uri) {
		}
	}
	/**
	 * The path must equal the stored DATA value exactly. If a row is found, deleting through the
	 * provider removes the file. Otherwise the file is deleted directly and a rescan is requested.
	 */
	public void deleteImage(String path)
	{

		// Set up the projection (we only need the ID)
		String[] projection = { MediaStore.Images.Media._ID };

		// Match on the file path
		String selection = MediaStore.Images.Media.DATA + " = ?";
		String[] selectionArgs = new String[] { path };

		// Query for the ID of the media matching the file path
		Uri queryUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		ContentResolver contentResolver = context.getContentResolver();
		Cursor c = contentResolver.query(queryUri, projection, selection, selectionArgs, null);
		if (c.moveToFirst()) {
			// We found the ID. Deleting the item via the content provider will also remove the file
			long id = c.getLong(c.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
			Uri deleteUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
			contentResolver.delete(deleteUri, null, null);

		} else {
			// File not found in media store DB
			// Delete it directly
			File fdelete = new File(path);
			fdelete.delete();
			// Once deleted, refresh the media so it's no longer in the Media Store DB
			refreshMedia(path, Build.VERSION.SDK_INT);
		}
		c.close();
	}
}
