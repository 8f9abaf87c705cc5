/*
 * Tests CropImageView directly on real PNG files, where the red left half and blue right half show
 * which part of the photo a cut came from. It covers explicit frames with offsets and output
 * sizes, frames from the initial scale, the animated drawn frame, and errors reaching onError.
 */
package animation.live.photo_editor.cropview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import animation.live.photo_editor.PhotoFiles;
import animation.live.photo_editor.cropview.callback.CropCallback;
import animation.live.photo_editor.cropview.callback.CropResultCallback;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropImageViewTest {

  private final File files = RuntimeEnvironment.getApplication().getFilesDir();
  private final CropImageView cropView = new CropImageView(RuntimeEnvironment.getApplication(), null);
  /**
   * Holds what the last callback delivered: "loaded", a bitmap or a throwable; the view calls back
   * before returning, so it is set as soon as each call ends.
   */
  private Object result;

  private final CropResultCallback loaded = new CropResultCallback() {
    @Override public void onSuccess() { result = "loaded"; }
    @Override public void onError(Throwable e) { result = e; }
  };
  private final CropCallback cropped = new CropCallback() {
    @Override public void onSuccess(Bitmap bitmap) { result = bitmap; }
    @Override public void onError(Throwable e) { result = e; }
  };

  // 1024 wide is the view's decode size, so frame pixels are photo pixels: red left, blue right.
  private Uri photo() throws IOException {
    return Uri.fromFile(PhotoFiles.write(new File(files, "photo.png"), 1024, 512, Bitmap.CompressFormat.PNG));
  }

  @Test public void cropCutsTheFrameMovedByTheOffsetAtTheOutputSize() throws Exception {
    Uri photo = photo();
    // The frame (0,0,512,512) covers exactly the red left half.
    new LoadRequestBuilder(cropView, photo).setFrameRect(new RectF(0, 0, 512, 512)).setUseFrameRect(true).start(loaded);
    new CropBuilder(cropView, photo).crop(cropped);
    assertEquals(512, ((Bitmap) result).getWidth());
    // Pixel 511 is the cut's last column, photo column 511, still red.
    assertEquals(Color.RED, ((Bitmap) result).getPixel(511, 511));

    // The offset moves the cut to (512,0,1024,512), the blue half, which is then scaled to 100x50.
    new CropBuilder(cropView, photo).setOutputOffset(512, 0).setOutputWidth(100).setOutputHeight(50).crop(cropped);
    assertEquals(100, ((Bitmap) result).getWidth());
    assertEquals(50, ((Bitmap) result).getHeight());
    assertEquals(Color.BLUE, ((Bitmap) result).getPixel(0, 0));
  }

  @Test public void withoutAFrameRectTheInitialScaleSetsTheFrame() throws Exception {
    Uri photo = photo();
    new LoadRequestBuilder(cropView, photo).setInitialFrameScale(0.5f).start(loaded);
    new CropBuilder(cropView, photo).crop(cropped);
    // Scale 0.5 on 1024x512 gives the frame (256,128,768,384), a cut 512x256 tall.
    assertEquals(256, ((Bitmap) result).getHeight());
    assertEquals(Color.RED, ((Bitmap) result).getPixel(0, 0));
    // Cut column 0 is photo column 256 (red), and cut column 511 is photo column 767 (blue).
    assertEquals(Color.BLUE, ((Bitmap) result).getPixel(511, 0));

    new LoadRequestBuilder(cropView, photo).start(loaded);
    new CropBuilder(cropView, photo).crop(cropped);
    // A load with no scale set is expected to give a frame over the whole width.
    assertEquals(1024, ((Bitmap) result).getWidth());
  }

  @Test public void loadMovesTheDrawnFrameThroughTheAnimation() throws Exception {
    // At 1024x512 the view matches the image, so the image matrix maps bitmap pixels to view
    // pixels one to one.
    cropView.layout(0, 0, 1024, 512);
    new LoadRequestBuilder(cropView, photo()).setFrameRect(new RectF(100, 100, 300, 300)).setUseFrameRect(true).start(loaded);
    Bitmap screen = Bitmap.createBitmap(1024, 512, Bitmap.Config.ARGB_8888);
    cropView.draw(new Canvas(screen));
    // Right after load the drawn frame has not moved yet, so the frame's left edge at x 100 is not
    // yet yellow.
    assertNotEquals(Color.YELLOW, screen.getPixel(100, 200));
    // One second covers the 150 ms move; at its end the drawn frame equals the target, whose left
    // edge crosses y 200.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    cropView.draw(new Canvas(screen));
    assertEquals(Color.YELLOW, screen.getPixel(100, 200));
  }

  @Test public void failuresReachOnError() throws Exception {
    new LoadRequestBuilder(cropView, Uri.fromFile(new File(files, "missing.jpg"))).start(loaded);
    assertEquals(IOException.class, result.getClass());
    // The load failed before setting an image, so the view stays empty.
    assertNull(cropView.getDrawable());
    File text = new File(files, "text.jpg");
    Files.write(text.toPath(), "no photo".getBytes());
    new LoadRequestBuilder(cropView, Uri.fromFile(text)).start(loaded);
    assertEquals(IOException.class, result.getClass());

    Uri photo = photo();
    new LoadRequestBuilder(cropView, photo).start(loaded);
    // With the full 1024-wide frame, an offset of 1 puts the cut's right edge at 1025, past the
    // bitmap, so createBitmap throws.
    new CropBuilder(cropView, photo).setOutputOffset(1, 0).crop(cropped);
    assertEquals(IllegalArgumentException.class, result.getClass());
  }
}
