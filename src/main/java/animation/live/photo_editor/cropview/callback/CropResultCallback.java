/*
 * CropImageView.load calls exactly one of these, once, before returning.
 */
package animation.live.photo_editor.cropview.callback;

/**
 * The result of CropImageView.load.
 */
public interface CropResultCallback {
  void onSuccess();
  void onError(Throwable e);
}
