/*
 * Decodes a photo to at most 1024 pixels on its longer side, shows it, and keeps a crop frame in
 * that decoded bitmap's pixel space. A load sets the frame from an explicit rectangle or from a
 * centred scale, then animates the drawn frame from wherever it was toward the new one. onDraw
 * maps the drawn frame through the image matrix into view coordinates. Crop decodes the file again
 * and cuts the frame from that fresh decode, and save compresses a bitmap to a URI. Each of load,
 * crop and save reports through its callback before it returns.
 */
package animation.live.photo_editor.cropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import java.io.IOException;
import java.io.OutputStream;

import animation.live.photo_editor.cropview.animation.AnimationController;
import animation.live.photo_editor.cropview.animation.AnimationListener;
import animation.live.photo_editor.cropview.animation.ScheduledAnimationController;
import animation.live.photo_editor.cropview.animation.ValueAnimationController;
import animation.live.photo_editor.cropview.callback.CropCallback;
import animation.live.photo_editor.cropview.callback.CropResultCallback;
import animation.live.photo_editor.cropview.callback.SaveResultCallback;
import animation.live.photo_editor.util.BitmapLoader;

/**
 * Shows a photo with its crop frame, and loads, crops and saves on the caller's thread. The frame
 * is kept in the decoded bitmap's pixels; the drawn frame moves to a new one through an
 * AnimationController.
 */
public class CropImageView extends ImageView {

  /**
   * Load and crop both decode with this bound, so the frame set on load's bitmap lies in the same
   * pixel space as crop's; a 30x60 photo decodes to 512x1024.
   */
  private static final int MAX_SIZE = 1024;
  private static final long FRAME_ANIMATION_MS = 150;

  /**
   * The target frame in decoded pixels; a load replaces the object, and the animation listener
   * reads this field on every update, so it always heads for the latest frame.
   */
  private RectF frameRect = new RectF();
  /**
   * The frame as currently drawn; it starts empty at the origin, so the first load grows it from
   * there.
   */
  private final RectF drawnFrame = new RectF();
  /**
   * A snapshot of drawnFrame taken when a load starts, so a load during a running move starts from
   * the in-between frame.
   */
  private final RectF animationStart = new RectF();
  /**
   * A scratch rectangle reused by onDraw for the frame in view coordinates.
   */
  private final RectF shownFrame = new RectF();
  private float initialFrameScale = 1f;
  /**
   * Zero or less keeps the cut's own width, because crop only uses positive values.
   */
  private int outputWidth;
  private int outputHeight;
  /**
   * Added to the rounded frame before cutting, and the cut must still lie inside the decode.
   */
  private int offsetX;
  private int offsetY;
  private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
  private int compressQuality = 100;
  private final Paint framePaint = new Paint();
  private final AnimationController frameAnimator;

  public CropImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    framePaint.setStyle(Paint.Style.STROKE);
    framePaint.setStrokeWidth(4);
    framePaint.setColor(Color.YELLOW);
    // On ICE_CREAM_SANDWICH and later the value-animator controller is used; older versions use
    // the scheduled one, whose frames arrive on its own thread.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
      frameAnimator = new ValueAnimationController(new DecelerateInterpolator());
    } else {
      frameAnimator = new ScheduledAnimationController(new DecelerateInterpolator());
    }
    frameAnimator.setListener(new AnimationListener() {
      @Override public void onStart() { }
      // Each edge is blended linearly: from (0,0,0,0) to (100,100,300,300) at fraction 0.5 gives
      // (50,50,150,150).
      @Override public void onUpdate(float fraction) {
        RectF from = animationStart;
        RectF to = frameRect;
        drawnFrame.set(from.left + (to.left - from.left) * fraction, from.top + (to.top - from.top) * fraction,
            from.right + (to.right - from.right) * fraction, from.bottom + (to.bottom - from.bottom) * fraction);
        // postInvalidate works off the UI thread, which the scheduled controller's updates need.
        postInvalidate();
      }
      @Override public void onEnd() {
        // Snaps to the exact target, so both a finished run and a cancelled one leave the true
        // frame drawn.
        drawnFrame.set(frameRect);
        postInvalidate();
      }
    });
  }

  public void setInitialFrameScale(float initialFrameScale) {
    this.initialFrameScale = initialFrameScale;
  }

  public void setOutputWidth(int outputWidth) {
    this.outputWidth = outputWidth;
  }

  public void setOutputHeight(int outputHeight) {
    this.outputHeight = outputHeight;
  }

  public void setOutputOffset(int offsetX, int offsetY) {
    this.offsetX = offsetX;
    this.offsetY = offsetY;
  }

  public void setCompressFormat(Bitmap.CompressFormat compressFormat) {
    this.compressFormat = compressFormat;
  }

  public void setCompressQuality(int compressQuality) {
    this.compressQuality = compressQuality;
  }

  public void load(Uri sourceUri, boolean useFrameRect, RectF frameRect, CropResultCallback callback) {
    Bitmap bitmap;
    try {
      bitmap = decode(sourceUri);
    } catch (IOException e) {
      callback.onError(e);
      return;
    }
    setImageBitmap(bitmap);
    if (useFrameRect && frameRect != null) {
      this.frameRect = new RectF(frameRect);
    } else {
      // A scale outside (0, 1] covers the whole image.
      float scale = initialFrameScale > 0 && initialFrameScale <= 1 ? initialFrameScale : 1;
      float w = bitmap.getWidth();
      float h = bitmap.getHeight();
      // For a 1000x500 decode at scale 0.8 this gives (100, 50, 900, 450).
      this.frameRect = new RectF(w * (1 - scale) / 2, h * (1 - scale) / 2, w * (1 + scale) / 2, h * (1 + scale) / 2);
    }
    // The move starts from whatever is drawn now, and success is reported at once, before the
    // animation finishes.
    animationStart.set(drawnFrame);
    frameAnimator.start(FRAME_ANIMATION_MS);
    callback.onSuccess();
  }

  public void crop(Uri sourceUri, CropCallback callback) {
    Bitmap cropped;
    try {
      Rect cut = new Rect();
      // Each edge is rounded to the nearest integer (51.2 to 51, 460.8 to 461), then shifted by
      // the output offset.
      frameRect.round(cut);
      cut.offset(offsetX, offsetY);
      // A cut that reaches outside the fresh decode, or that has no size, makes createBitmap throw
      // IllegalArgumentException, which is caught below.
      cropped = Bitmap.createBitmap(decode(sourceUri), cut.left, cut.top, cut.width(), cut.height());
      // A side left at zero keeps the cut's own size for that side, so only the other side is
      // stretched.
      cropped = Bitmap.createScaledBitmap(cropped, outputWidth > 0 ? outputWidth : cut.width(),
          outputHeight > 0 ? outputHeight : cut.height(), true);
    } catch (IOException | IllegalArgumentException e) {
      callback.onError(e);
      return;
    }
    callback.onSuccess(cropped);
  }

  public void save(Uri target, Bitmap bitmap, SaveResultCallback callback) {
    // The stream is closed before onSuccess runs; a failure while opening, compressing or closing
    // reaches onError instead.
    try (OutputStream out = getContext().getContentResolver().openOutputStream(target)) {
      // A false return is turned into an exception, so it takes the same error path.
      if (!bitmap.compress(compressFormat, compressQuality, out)) {
        throw new IOException("Cannot write " + target);
      }
    } catch (Exception e) {
      callback.onError(e);
      return;
    }
    callback.onSuccess(target);
  }

  private Bitmap decode(Uri sourceUri) throws IOException {
    if (sourceUri == null) {
      throw new IOException("No photo chosen");
    }
    // Only the URI's path is used, read as a file path.
    Bitmap bitmap = new BitmapLoader().loadScaled(sourceUri.getPath(), MAX_SIZE);
    // The loader gives null for a missing or undecodable file, and this becomes an IOException for
    // the callers.
    if (bitmap == null) {
      throw new IOException("Cannot decode " + sourceUri);
    }
    return bitmap;
  }

  @Override protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (getDrawable() != null) {
      // The image matrix maps bitmap pixels into the content area but leaves out padding, so the
      // padding is added next.
      getImageMatrix().mapRect(shownFrame, drawnFrame);
      shownFrame.offset(getPaddingLeft(), getPaddingTop());
      canvas.drawRect(shownFrame, framePaint);
    }
  }
}
