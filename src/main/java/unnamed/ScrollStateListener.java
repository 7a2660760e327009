/*
 * Feeds the list's scroll state into SelectionTouchListener, so that swipe detection is switched
 * off while the user drags the list to scroll it.
 */
package unnamed;

import android.widget.AbsListView;

final class ScrollStateListener implements AbsListView.OnScrollListener {
    
    final SelectionTouchListener owner;
    
    ScrollStateListener(SelectionTouchListener owner) {
        this.owner = owner;
    }
    
    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only touch scrolling locks; the idle and fling states unlock new swipes.
        owner.setScrollEnabled(scrollState != AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
    }
    
    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
}
