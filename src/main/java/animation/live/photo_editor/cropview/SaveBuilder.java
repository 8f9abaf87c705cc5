/*
 * Wraps a bitmap with optional compression settings and applies those settings to a CropImageView
 * before asking it to save the bitmap to a target URI.
 */
package animation.live.photo_editor.cropview;

import android.graphics.Bitmap;
import android.net.Uri;

import animation.live.photo_editor.cropview.callback.SaveResultCallback;

public class SaveBuilder {

  private CropImageView cropView;

  private Bitmap bitmap;
  private Bitmap.CompressFormat compressFormat;
  private int compressQuality = -1; // -1 means no change

  public SaveBuilder(CropImageView cropView, Bitmap bitmap) {
    this.cropView = cropView;
    this.bitmap = bitmap;
  }

  public SaveBuilder setCompressFormat(Bitmap.CompressFormat compressFormat) {
    this.compressFormat = compressFormat;
    return this;
  }

  public SaveBuilder setCompressQuality(int compressQuality) {
    this.compressQuality = compressQuality;
    return this;
  }

  private void applyOptions() {
    if (compressFormat != null) {
      cropView.setCompressFormat(compressFormat);
    }
    // Any negative quality, not only the default -1, skips the call, while 0 is passed on as a
    // real quality.
    if (compressQuality >= 0) {
      cropView.setCompressQuality(compressQuality);
    }
  }

  public void start(Uri target, SaveResultCallback callback) {
    // Options are applied first so that the save call uses them.
    applyOptions();
    cropView.save(target, this.bitmap, callback);
  }
}
