/*
 * Callbacks sent when an animation starts, on each frame with a progress fraction, and when it
 * ends.
 */
package animation.live.photo_editor.cropview.animation;

public interface AnimationListener {
  void onStart();
  void onUpdate(float fraction);
  void onEnd();
}
