/*
 * Turns single taps on RecyclerView rows into item clicks. Each intercepted touch goes to a
 * GestureDetector, and when it reports a tap, the listener is called with the row view and its
 * adapter position. The listener never claims the touch stream, so scrolling and child views still
 * receive events.
 */
package animation.live.photo_editor.util;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class RecyclerClickListener implements RecyclerView.OnItemTouchListener {
    GestureDetector gestureDetector;
    private OnItemClickListener listener;

    public RecyclerClickListener(Context context, OnItemClickListener listener) {
        this.listener = listener;
        gestureDetector = new GestureDetector(context, new TapGestureListener());
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean b) {

    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        View childView = rv.findChildViewUnder(e.getX(), e.getY());

        // Because of short-circuiting, the detector only sees events that land on a child while a
        // listener is set, and it returns true on the up event of a single tap.
        if (childView != null && listener != null && gestureDetector.onTouchEvent(e)) {
            try {
                // The position can be RecyclerView.NO_POSITION (-1) if the child is no longer
                // bound to an adapter item; any exception from the callback is printed and
                // swallowed.
                listener.onItemClick(childView, rv.getChildAdapterPosition(childView));

            } catch (Exception ex) {

                System.out.println("EXERRROR" + ex.getMessage());

            }

            // Returning false on both paths leaves the event to RecyclerView and its children, so
            // a click never blocks scrolling.
            return false;
        }
        return false;

    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Returning true marks the single tap, which makes the detector's onTouchEvent return
            // true for that event.
            return true;
        }
    }
}
