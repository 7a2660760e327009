/*
 * Scroll listener for the fast-scroll list. It shows the scroller while a fling-started drag runs,
 * clears the flag once scrolling stops, and passes every event on to the listener set by the
 * list's user.
 */
package bin.editor;

import android.widget.AbsListView;

final class FastScrollerScrollListener implements AbsListView.OnScrollListener {
    final FastScrollerListView list;

    FastScrollerScrollListener(FastScrollerListView listview) {
        list = listview;
    }

    @Override
    public final void onScroll(AbsListView lv, int first, int visible, int total) {
        // Only the fling listener sets dragging, so small scrolls never show the scroller.
        if (this.list.dragging && this.list.fastScroller != null) {
            this.list.fastScroller.show();
        }
        if (this.list.userScrollListener != null) {
            this.list.userScrollListener.onScroll(lv, first, visible, total);
        }
    }

    @Override
    public final void onScrollStateChanged(AbsListView lv, int state) {
        // Idle ends the drag, and later scrolls stay hidden until another qualifying fling.
        if (state == SCROLL_STATE_IDLE) {
            this.list.dragging = false;
        }
        if (this.list.userScrollListener != null) {
            this.list.userScrollListener.onScrollStateChanged(lv, state);
        }
    }
}
