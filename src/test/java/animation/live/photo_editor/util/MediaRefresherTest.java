/*
 * Checks MediaRefresher against Robolectric's media shadows. refreshMedia must skip missing files.
 * For an existing file, SDK 19 scans it and broadcasts a scan-file intent, while SDK 18 only
 * broadcasts media-mounted. deleteImages must remove a folder's image files, whatever the case of
 * their extension, along with their media-store rows, and leave other files alone.
 */
package animation.live.photo_editor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;

@RunWith(RobolectricTestRunner.class)
public class MediaRefresherTest {

	private final Application context = RuntimeEnvironment.getApplication();

	@Test
	public void refreshMediaScansAbove18AndRemountsAtOrBelow() throws Exception {
		File photo = new File(context.getFilesDir(), "photo.jpg");
		photo.createNewFile();
		MediaRefresher refresher = new MediaRefresher(context);
		refresher.refreshMedia(new File(context.getFilesDir(), "missing.jpg").getPath(), 19);
		// A path that does not exist sends no broadcast at level 19.
		assertTrue(shadowOf(context).getBroadcastIntents().isEmpty());

		refresher.refreshMedia(photo.getPath(), 19);
		// At level 19 an existing file is both scanned and announced with a scan-file intent that
		// carries its file URI.
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(photo.getPath()));
		List<Intent> sent = shadowOf(context).getBroadcastIntents();
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, sent.get(0).getAction());
		assertEquals(Uri.fromFile(photo), sent.get(0).getData());

		refresher.refreshMedia(photo.getPath(), 18);
		// At level 18 only a media-mounted broadcast is added, and the scanned-path count stays at
		// 1.
		assertEquals(2, sent.size());
		assertEquals(Intent.ACTION_MEDIA_MOUNTED, sent.get(1).getAction());
		assertEquals(1, ShadowMediaScannerConnection.getSavedPaths().size());
	}

	@Test
	public void deleteImagesRemovesImageFilesAndTheirRows() throws Exception {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, "stored.jpg");
		values.put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/");
		// A row is inserted first so the provider chooses the file path, read back from DATA
		// below.
		Uri row = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		File stored;
		try (Cursor rows = context.getContentResolver().query(row, null, null, null, null)) {
			rows.moveToFirst();
			stored = new File(rows.getString(rows.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)));
		}
		File folder = stored.getParentFile();
		// The upper-case extension checks that image matching ignores case.
		File loose = new File(folder, "loose.PNG");
		// A non-image file that must survive the delete.
		File notes = new File(folder, "notes.txt");
		folder.mkdirs();
		stored.createNewFile();
		loose.createNewFile();
		notes.createNewFile();

		new MediaRefresher(context).deleteImages(folder);

		assertFalse(stored.exists());
		assertFalse(loose.exists());
		assertTrue(notes.exists());
		// The stored row must be gone as well as its file.
		assertEquals(0, rows(stored));
	}

	private int rows(File file) {
		// Counts media-store rows whose DATA column equals the file's path exactly.
		try (Cursor rows = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				null, MediaStore.Images.Media.DATA + " = ?", new String[] {file.getPath()}, null)) {
			return rows.getCount();
		}
	}
}
