/*
 * Checks both animation controllers through a listener that records "start", "update" and "end".
 * The value controller runs on the main looper, which the test advances. The scheduled controller
 * runs its frames on its own thread, so the test polls for its events while moving the shadow
 * clock. Both must report end when cancelled, and a restarted scheduled run must stop completely
 * once it ends.
 */
package animation.live.photo_editor.cropview.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.animation.LinearInterpolator;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class AnimationControllerTest {

  /**
   * A copy-on-write list, because the scheduled controller adds events from its own thread while
   * the test reads them.
   */
  private final List<String> events = new CopyOnWriteArrayList<>();

  private AnimationController recorded(AnimationController controller) {
    controller.setListener(new AnimationListener() {
      @Override public void onStart() { events.add("start"); }
      @Override public void onUpdate(float fraction) { events.add("update"); }
      @Override public void onEnd() { events.add("end"); }
    });
    return controller;
  }

  // Scheduled frames run on their own thread.
  private void await(String event) throws InterruptedException {
    // Polls up to 200 times at 10 ms, about two seconds; on timeout it returns quietly and the
    // assertion that follows fails.
    for (int i = 0; i < 200 && !events.contains(event); i++) {
      TimeUnit.MILLISECONDS.sleep(10);
    }
  }

  @Test public void valueAnimationReportsStartUpdatesAndEnd() {
    recorded(new ValueAnimationController(new LinearInterpolator())).start(100);
    // 200 ms of looper time is well past the 100 ms duration, so the run completes.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    assertEquals("start", events.get(0));
    assertTrue(events.contains("update"));
    assertEquals("end", events.get(events.size() - 1));

    events.clear();
    AnimationController cancelled = recorded(new ValueAnimationController(new LinearInterpolator()));
    cancelled.start(100);
    cancelled.cancel();
    // A cancelled run still reports end, so listeners can rely on end to settle their state.
    assertTrue(events.contains("end"));
  }

  @Test public void scheduledAnimationReportsStartUpdatesAndEnd() throws Exception {
    recorded(new ScheduledAnimationController(new LinearInterpolator())).start(100);
    // start is reported before start() returns, since it is checked without waiting.
    assertEquals("start", events.get(0));
    await("update");
    assertEquals("update", events.get(1));
    // The controller's end depends on the shadow clock, so advancing it past 100 ms finishes the
    // run.
    ShadowSystemClock.advanceBy(Duration.ofMillis(200));
    await("end");
    assertTrue(events.contains("end"));

    events.clear();
    AnimationController restarted = recorded(new ScheduledAnimationController(new LinearInterpolator()));
    restarted.start(100);
    restarted.start(100);
    ShadowSystemClock.advanceBy(Duration.ofMillis(200));
    await("end");
    events.clear();
    // After the end, 100 ms of silence shows that the first start's schedule was not left running.
    TimeUnit.MILLISECONDS.sleep(100);
    assertTrue(events.isEmpty());

    events.clear();
    AnimationController cancelled = recorded(new ScheduledAnimationController(new LinearInterpolator()));
    cancelled.start(100);
    cancelled.cancel();
    assertTrue(events.contains("end"));
  }
}
