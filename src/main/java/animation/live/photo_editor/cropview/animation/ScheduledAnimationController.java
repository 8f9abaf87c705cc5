/*
 * Drives an animation by polling the clock on a background fixed-rate schedule, turning time
 * elapsed since start into an interpolated fraction for the listener. start records the start time
 * and schedules frameTask. frameTask reports updates until the elapsed time passes the duration,
 * then reports the end and shuts the scheduler down. Frame callbacks run on the scheduler's
 * thread, while onStart runs on the thread that calls start.
 */
package animation.live.photo_editor.cropview.animation;

import android.os.SystemClock;
import android.view.animation.Interpolator;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ScheduledAnimationController implements AnimationController {

  /**
   * Integer division gives 33 ms, about 30 frames per second.
   */
  private final static int FRAME_INTERVAL_MS = 1000/30;
  ScheduledExecutorService executor;

  /**
   * Uptime in milliseconds at the last start; frameTask measures elapsed time against it.
   */
  long startTime;
  long duration;
  boolean running = false;

  private Interpolator interpolator;
  private AnimationListener listener = new AnimationListener() { // black-hole listener to avoid crashes
    @Override public void onStart() { /* do nothing */ }
    @Override public void onUpdate(float fraction) { /* do nothing */ }
    @Override public void onEnd() { /* do nothing */ }
  };

  public ScheduledAnimationController(Interpolator interpolator) {
    this.interpolator = interpolator;
  }

  @Override public void start(long duration) {
    // A negative duration falls back to 150 ms, while zero is kept.
    if(duration >= 0) {
      this.duration = duration;
    } else {
      this.duration = 150;
    }
    running = true;
    listener.onStart();
    // startTime is set before scheduling, so the first frame, which runs with no delay, sees an
    // elapsed time near 0.
    startTime = SystemClock.uptimeMillis();
    // Each start builds a new single-thread executor; a run still going is stopped first.
    if (executor != null) {
      executor.shutdown();
    }
    executor = Executors.newSingleThreadScheduledExecutor();
    executor.scheduleAtFixedRate(frameTask, 0, FRAME_INTERVAL_MS, TimeUnit.MILLISECONDS);
  }

  @Override public void cancel() {
    running = false;
    executor.shutdown();
    listener.onEnd();
  }

  /**
   * A null listener is ignored, and the previous one stays in place.
   */
  @Override public void setListener(AnimationListener listener) {
    if(listener != null) {
      this.listener = listener;
    }
  }

  private final Runnable frameTask = new Runnable() {
    @Override public void run() {
      long currentTime = SystemClock.uptimeMillis();
      currentTime -= startTime;
      // Example: with a duration of 300, a frame at 150 ms elapsed passes 0.5 to the interpolator,
      // and the first frame after 300 ms ends the run, so the last update may be below 1.
      if(currentTime > duration) { // stop animation when exceed duration
        running = false;
        listener.onEnd();
        executor.shutdown();
      } else {
        float fraction = interpolator.getInterpolation(currentTime / (float) duration);
        // Caps interpolators that overshoot above 1, while values below 0 pass through unchanged.
        fraction = Math.min(fraction, 1.0f);
        listener.onUpdate(fraction);
      }
    }
  };
}
