/*
 * Runs MainActivity in Robolectric against real files in the app directory. One test walks the
 * whole flow: listing, choosing, cropping into a new JPEG, and deleting. The other checks that
 * cropping with nothing chosen writes nothing and shows the error.
 */
package animation.live.photo_editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import animation.live.photo_editor.cropview.CropImageView;
import animation.live.photo_editor.util.Config;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    private MainActivity start() {
        // Idling the main looper after setup lets the strip lay out its thumbnails before any test
        // counts them.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void listsLoadsCropsAndDeletes() throws Exception {
        PhotoFiles.write(new File(Config.appDirectory, "a.jpg"), 40, 30, Bitmap.CompressFormat.JPEG);
        // Sorted by name, b.jpg becomes strip child 1.
        File second = PhotoFiles.write(new File(Config.appDirectory, "b.jpg"), 30, 60, Bitmap.CompressFormat.JPEG);
        MainActivity activity = start();
        RecyclerView strip = activity.findViewById(R.id.thumbnails);
        assertEquals(2, strip.getChildCount());

        AppHost.tap(strip.getChildAt(1));
        CropImageView cropView = activity.findViewById(R.id.crop_view);
        Bitmap shown = ((BitmapDrawable) cropView.getDrawable()).getBitmap();
        // Choosing b.jpg decodes 30x60 with its longer side at 1024, which gives 512x1024.
        assertEquals(512, shown.getWidth());
        assertEquals(1024, shown.getHeight());

        AppHost.tap(activity.findViewById(R.id.crop_button));
        // The crop adds a third file beside a.jpg and b.jpg.
        assertEquals(3, new File(Config.appDirectory).list().length);
        // The new file's path is taken from the media scanner's record, which also shows that the
        // saved cut was scanned.
        File cropped = new File(ShadowMediaScannerConnection.getSavedPaths().iterator().next());
        assertEquals(new File(Config.appDirectory), cropped.getParentFile());
        BitmapFactory.Options options = new BitmapFactory.Options();
        BitmapFactory.decodeFile(cropped.getPath(), options);
        // Decoding with default options fills outMimeType, proving the cut was written as JPEG and
        // not in the view's default PNG.
        assertEquals("image/jpeg", options.outMimeType);
        assertEquals(3, strip.getChildCount());

        AppHost.tap(activity.findViewById(R.id.delete_button));
        // b.jpg was still the chosen photo, so delete removes it, not the crop.
        assertFalse(second.exists());
        assertEquals(2, strip.getChildCount());
    }

    @Test
    public void cropBeforeChoosingShowsErrorAndWritesNothing() throws Exception {
        PhotoFiles.write(new File(Config.appDirectory, "a.jpg"), 40, 30, Bitmap.CompressFormat.JPEG);
        MainActivity activity = start();
        // No thumbnail has been tapped, so chosen is null.
        AppHost.tap(activity.findViewById(R.id.crop_button));
        assertEquals("No photo chosen", ShadowToast.getTextOfLatestToast());
        // Only a.jpg remains, since the crop failed before any save.
        assertEquals(1, new File(Config.appDirectory).list().length);
    }
}
