/*
 * Checks that a view holder bound to one position and then rebound to another reports its latest
 * position when its image is clicked, as happens when RecyclerView reuses holders. The click's
 * effect is observed through what it prints to standard output.
 */
package animation.live.photo_editor.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import animation.live.photo_editor.R;
import animation.live.photo_editor.model.PhotoItem;

@RunWith(RobolectricTestRunner.class)
public class ThumbnailAdapterTest {

    private String clickImage(RecyclerView.ViewHolder holder) {
        // Standard output is swapped for a buffer only while the click runs.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            holder.itemView.findViewById(R.id.adapter_image).performClick();
        } finally {
            // Restored in finally, so a click that throws does not leave output captured for later
            // tests.
            System.setOut(out);
        }
        // Trimming drops the line ending that println adds.
        return printed.toString().trim();
    }

    @Test
    public void afterARebindEachImagePrintsItsOwnPosition() {
        Context context = RuntimeEnvironment.getApplication();
        ThumbnailAdapter adapter = new ThumbnailAdapter(context,
                Arrays.asList(new PhotoItem("a.jpg"), new PhotoItem("b.jpg"), new PhotoItem("c.jpg")));
        FrameLayout parent = new FrameLayout(context);
        RecyclerView.ViewHolder first = adapter.onCreateViewHolder(parent, 0);
        RecyclerView.ViewHolder second = adapter.onCreateViewHolder(parent, 0);
        // Holder first is bound to position 0, then reused for position 2 below, as recycling
        // does.
        adapter.onBindViewHolder(first, 0);
        adapter.onBindViewHolder(second, 1);
        adapter.onBindViewHolder(first, 2);
        // The expected text ends in 2, not 0, so the click handler must read the holder's current
        // binding and not the one it was first given.
        assertEquals("I_ADPOSTION2", clickImage(first));
        assertEquals("I_ADPOSTION1", clickImage(second));
    }
}
