/*
 * Drives the real app inside Robolectric as a scripted session. It copies the photos from the
 * folder named by the "photos" property into the app directory and starts MainActivity. It then
 * performs each tap listed in "taps", printing the visible thumbnail count, the directory's files
 * and the latest toast after every step. Finally it renders the whole window to target/screen.png.
 */
package animation.live.photo_editor;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import animation.live.photo_editor.util.Config;

/** The app's host, not a test; the README's start command runs it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    @Test
    public void start() throws Exception {
        new File(Config.appDirectory).mkdirs();
        // When listFiles gives null, as it does for a path that is not a folder, the loop below
        // copies nothing.
        File[] photos = new File(System.getProperty("photos", "")).listFiles();
        for (File photo : photos != null ? photos : new File[0]) {
            if (photo.isFile()) {
                // Files.copy without options fails if a file of that name already exists in the
                // app directory.
                Files.copy(photo.toPath(), new File(Config.appDirectory, photo.getName()).toPath());
            }
        }
        // setup runs create, start and resume; idling the main looper then lets layout and
        // thumbnail binding finish before anything is counted.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        show("start", activity);
        // The steps are comma-separated, so "0,1" taps the first and then the second visible
        // thumbnail.
        for (String step : System.getProperty("taps", "").split(",")) {
            if (!step.isEmpty()) {
                RecyclerView strip = activity.findViewById(R.id.thumbnails);
                ArrayList<View> found = new ArrayList<>();
                activity.getWindow().getDecorView().findViewsWithText(found, step, View.FIND_VIEWS_WITH_TEXT);
                // A numeric step taps the strip's on-screen child at that index; any other step
                // taps the first view found with that text, and get(0) throws if there is none.
                tap(step.matches("\\d+") ? strip.getChildAt(Integer.parseInt(step)) : found.get(0));
                show("tap " + step, activity);
            }
        }
        View window = activity.getWindow().getDecorView();
        // Drawing the decor view needs the window to be laid out; the native graphics mode makes
        // the drawn pixels real.
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        // The path is relative to the working directory and is overwritten on every run.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("window written to target/screen.png");
    }

    /** A finger down and up at the middle of the view, through the window, as a person taps. */
    static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The window location plus half the view's size gives its centre in window coordinates.
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View window = view.getRootView();
        // The events are sent through the root view so they are routed down the hierarchy like
        // real touches, reaching the strip's item listener and the buttons' click handlers.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        // Running a second of main-looper time lets posted work and the 150 ms frame animation
        // complete.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void show(String step, MainActivity activity) {
        RecyclerView strip = activity.findViewById(R.id.thumbnails);
        // Sorted file names make the printed listing stable between runs.
        String[] files = new File(Config.appDirectory).list();
        Arrays.sort(files);
        // getChildCount counts only the thumbnails laid out on screen.
        System.out.println(step + ": " + strip.getChildCount() + " thumbnails shown; files " + Arrays.toString(files)
                + "; message: " + ShadowToast.getTextOfLatestToast());
        // Resetting makes the next step report only its own toast, or null when it shows none.
        ShadowToast.reset();
    }
}
