/*
 * CropImageView.crop calls exactly one of these, once, before returning.
 */
package animation.live.photo_editor.cropview.callback;

import android.graphics.Bitmap;

/**
 * The result of CropImageView.crop.
 */
public interface CropCallback {
  void onSuccess(Bitmap cropped);
  void onError(Throwable e);
}
