/*
 * Checks BitmapLoader.loadScaled on JPEGs written by PhotoFiles. The longer side is scaled to the
 * given maximum, an EXIF rotation swaps the sides, and a missing or non-image file gives null. It
 * also checks that loading leaves no file descriptors open beyond what the host's own libraries
 * keep.
 */
package animation.live.photo_editor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import animation.live.photo_editor.PhotoFiles;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapLoaderTest {

	private String photo(String name, int width, int height) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
		return PhotoFiles.write(file, width, height, Bitmap.CompressFormat.JPEG).getPath();
	}

	@Test
	public void longerSideBecomesMaxSize() throws Exception {
		// 400x200 with a maximum of 100 scales by a quarter to 100x50; the portrait case gives
		// 50x100.
		Bitmap landscape = new BitmapLoader().loadScaled(photo("wide.jpg", 400, 200), 100);
		assertEquals(100, landscape.getWidth());
		assertEquals(50, landscape.getHeight());
		Bitmap portrait = new BitmapLoader().loadScaled(photo("tall.jpg", 200, 400), 100);
		assertEquals(50, portrait.getWidth());
		assertEquals(100, portrait.getHeight());
	}

	@Test
	public void exifOrientationTurnsThePhoto() throws Exception {
		String path = photo("turned.jpg", 400, 200);
		ExifInterface exif = new ExifInterface(path);
		// A ROTATE_90 tag turns the 400x200 photo, so it comes back portrait, 50x100.
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
		exif.saveAttributes();
		Bitmap turned = new BitmapLoader().loadScaled(path, 100);
		assertEquals(50, turned.getWidth());
		assertEquals(100, turned.getHeight());
	}

	@Test
	public void missingOrUndecodableFileGivesNull() throws Exception {
		// Failure is a null return, not an exception.
		assertNull(new BitmapLoader().loadScaled("/no/such/photo.jpg", 100));
		File text = new File(RuntimeEnvironment.getApplication().getFilesDir(), "note.jpg");
		Files.write(text.toPath(), "not a photo".getBytes());
		assertNull(new BitmapLoader().loadScaled(text.getPath(), 100));
	}

	private int openFiles() {
		// Counts this process's open descriptors through /proc, so the test needs Linux.
		return new File("/proc/self/fd").list().length;
	}

	@Test
	public void loadingClosesTheFilesItOpens() throws Exception {
		String path = photo("open.jpg", 40, 20);
		// A first load absorbs one-time opens, so they do not skew the counts below.
		new BitmapLoader().loadScaled(path, 10);
		// Robolectric's ExifInterface and decodeFile keep files open; loadScaled must add none of its own.
		int open = openFiles();
		new ExifInterface(path);
		BitmapFactory.decodeFile(path, new BitmapFactory.Options());
		// The number of descriptors that the host's ExifInterface and decodeFile leave open for
		// one read of the file.
		int hostOpened = openFiles() - open;
		new BitmapLoader().loadScaled(path, 10);
		// loadScaled uses the same two reads, so the total may rise only by that amount again; if
		// each read pair leaves 2 open, the expected count is open plus 4.
		assertEquals(open + 2 * hostOpened, openFiles());
	}
}
