/*
 * CropImageView.save calls onSuccess with the target only after closing the stream.
 */
package animation.live.photo_editor.cropview.callback;

import android.net.Uri;

/**
 * The result of CropImageView.save.
 */
public interface SaveResultCallback {
  void onSuccess(Uri uri);
  void onError(Throwable e);
}
