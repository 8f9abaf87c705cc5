/*
 * Adapts a platform ValueAnimator running from 0 to 1 to the AnimationController contract,
 * forwarding its start, update and end events to the current AnimationListener. The constructor
 * builds one animator with the given interpolator, and every start reuses it. The controller
 * registers itself as both the animator's lifecycle listener and its update listener.
 */
package animation.live.photo_editor.cropview.animation;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.animation.Interpolator;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class ValueAnimationController implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener, AnimationController {

  private ValueAnimator animator;
  private AnimationListener listener = new AnimationListener() { // black-hole listener to avoid crashes
    @Override public void onStart() { /* do nothing */ }
    @Override public void onUpdate(float fraction) { /* do nothing */ }
    @Override public void onEnd() { /* do nothing */ }
  };

  public ValueAnimationController(Interpolator interpolator) {
    animator = ValueAnimator.ofFloat(0, 1);
    animator.addListener(this);
    animator.addUpdateListener(this);
    animator.setInterpolator(interpolator);
  }

  @Override public void start(long duration) {
    // A negative duration falls back to 150 ms, the same default the scheduled controller uses.
    if(duration >= 0) {
      animator.setDuration(duration);
    } else {
      animator.setDuration(150);
    }
    animator.start();
  }

  @Override public void cancel() {
    animator.cancel();
  }

  /**
   * Null is ignored, so the callbacks always have a listener to call.
   */
  @Override public void setListener(AnimationListener listener) {
    if(listener != null) {
      this.listener = listener;
    }
  }

  @Override public void onAnimationStart(Animator animator) {
    listener.onStart();
  }

  @Override public void onAnimationEnd(Animator animator) {
    listener.onEnd();
  }

  /**
   * A cancelled run reports onEnd once, through onAnimationEnd, which the animator calls next.
   */
  @Override public void onAnimationCancel(Animator animator) {
    // do nothing
  }

  @Override public void onAnimationRepeat(Animator animator) {
    // do nothing
  }

  /**
   * Because the animated values run from 0 to 1, the fraction passed on equals the animated value
   * and is already shaped by the interpolator.
   */
  @Override public void onAnimationUpdate(ValueAnimator valueAnimator) {
    listener.onUpdate(valueAnimator.getAnimatedFraction());
  }
}
