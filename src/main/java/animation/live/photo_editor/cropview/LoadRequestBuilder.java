/*
 * Gathers options for loading sourceUri into a CropImageView and passes them to its load call when
 * start runs. Setters only store values and chain.
 */
package animation.live.photo_editor.cropview;

import android.graphics.RectF;
import android.net.Uri;

import animation.live.photo_editor.cropview.callback.CropResultCallback;

public class LoadRequestBuilder {

  private CropImageView cropView;

  private Uri sourceUri;
  private float initialFrameScale;
  private RectF frameRect;
  private boolean useFrameRect;

  public LoadRequestBuilder(CropImageView cropView, Uri sourceUri) {
    this.cropView = cropView;
    this.sourceUri = sourceUri;
  }

  public LoadRequestBuilder setInitialFrameScale(float initialFrameScale) {
    this.initialFrameScale = initialFrameScale;
    return this;
  }

  public LoadRequestBuilder setFrameRect(RectF frameRect) {
    this.frameRect = frameRect;
    return this;
  }

  public LoadRequestBuilder setUseFrameRect(boolean useFrameRect) {
    this.useFrameRect = useFrameRect;
    return this;
  }

  public void start(CropResultCallback callback) {
    // The initial frame scale is pushed only when no frame rect is given; an unset scale goes
    // through as 0.
    if(frameRect == null) {
      cropView.setInitialFrameScale(initialFrameScale);
    }
    // useFrameRect and the rect are passed through as set, so a null rect is passed as null.
    cropView.load(sourceUri, useFrameRect, this.frameRect, callback);
  }
}
