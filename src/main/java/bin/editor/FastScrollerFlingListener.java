/*
 * Gesture listener that sets the list's dragging flag on a fling, but only when the list is long
 * enough to need the fast scroller.
 */
package bin.editor;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class FastScrollerFlingListener extends GestureDetector.SimpleOnGestureListener {
    final FastScrollerListView list;

    FastScrollerFlingListener(FastScrollerListView listview) {
        super();
        list = listview;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Uses integer division and needs at least four items per visible child. For example, 40
        // items over 10 children gives 4, so the fling counts. Checking the child count first
        // avoids dividing by zero.
        if (list.getChildCount() > 0 && list.getAdapter().getCount() / list.getChildCount() >= 4) {
            list.dragging = true;
        }
        return super.onFling(e1, e2, velocityX, velocityY);
    }
}
