/*
 * Collects an output size and offset for a crop, then applies them to a CropImageView and starts
 * cropping sourceUri. Setters only store values and return the builder for chaining; nothing
 * reaches the view until crop runs.
 */
package animation.live.photo_editor.cropview;

import android.net.Uri;

import animation.live.photo_editor.cropview.callback.CropCallback;

public class CropBuilder {

  private CropImageView cropView;
  private Uri sourceUri;
  private int outputWidth;
  private int outputHeight;
  private int offsetX;
  private int offsetY;

  public CropBuilder(CropImageView cropView, Uri sourceUri) {
    this.cropView = cropView;
    this.sourceUri = sourceUri;
  }

  public CropBuilder setOutputWidth(int outputWidth) {
    this.outputWidth = outputWidth;
    return this;
  }

  public CropBuilder setOutputHeight(int outputHeight) {
    this.outputHeight = outputHeight;
    return this;
  }

  public CropBuilder setOutputOffset(int offsetX, int offsetY) {
    this.offsetX = offsetX;
    this.offsetY = offsetY;
    return this;
  }

  private void applySettings() {
    // A width or height of zero or less, including the default 0 when never set, leaves the view's
    // value unchanged, while the offset is always applied and defaults to 0,0.
    if(outputWidth > 0) {
      cropView.setOutputWidth(outputWidth);
    }
    if(outputHeight > 0) {
      cropView.setOutputHeight(outputHeight);
    }
    cropView.setOutputOffset(offsetX, offsetY);
  }

  public void crop(CropCallback callback) {
    applySettings();
    cropView.crop(sourceUri, callback);
  }
}
