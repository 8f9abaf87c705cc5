/*
 * Contract for a timed animation that can be started for a duration, cancelled, and watched
 * through a listener.
 */
package animation.live.photo_editor.cropview.animation;

public interface AnimationController {
  void start(long duration);
  void cancel();
  void setListener(AnimationListener listener);
}
