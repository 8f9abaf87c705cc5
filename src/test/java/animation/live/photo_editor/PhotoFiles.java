/*
 * Each call builds a bitmap of the given size in which columns below width/2 are red and the rest
 * are blue. For width 1024 that is columns 0–511 red and 512–1023 blue; for width 5 it is columns
 * 0–1 red. The bitmap is written at quality 100 in the given format, and tests that compare exact
 * colours use PNG.
 */
package animation.live.photo_editor;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Writes the photos the tests read: red on the left half, blue on the right. */
public final class PhotoFiles {

    public static File write(File file, int width, int height, Bitmap.CompressFormat format) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        for (int x = 0; x < width / 2; x++) {
            for (int y = 0; y < height; y++) {
                bitmap.setPixel(x, y, Color.RED);
            }
        }
        // Creates missing folders, so tests can write into the app directory before the activity
        // has made it.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 100, out);
        }
        return file;
    }
}
