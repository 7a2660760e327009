/*
 * List view that draws its own fast-scroll thumb through a FastScroller and offers touch events to
 * it before normal list handling. Each constructor wraps the given context in ThemedContext and
 * calls init, which installs an internal scroll listener that forwards to the caller's listener
 * and keeps the scroller in step with the list. A gesture detector shows the thumb on touch-down
 * and cancels long presses while fast scrolling is on. The scroller acts only when the list holds
 * at least four times as many items as visible rows.
 */
package bin.mt;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

public class IndexableListView extends ListView{
    public IndexableListView(Context context) {
        super(new ThemedContext(context));
        init();
    }

    public IndexableListView(Context context, AttributeSet attrs) {
        super(new ThemedContext(context),attrs);
        init();
    }

    public IndexableListView(Context context, AttributeSet attrs, int defStyle) {
        super(new ThemedContext(context),attrs, defStyle);
        init();
    }

    private boolean fastScrollEnabled = false;
    FastScroller scroller = null;
    private GestureDetector gestureDetector = null;
    Drawable thumbDrawable = null, thumbPressedDrawable = null;
    int thumbWidth, thumbHeight;
    /**
     * The caller's listener, stored by setOnScrollListener and called from the internal listener.
     */
    AbsListView.OnScrollListener scrollListener;
    boolean touchActive = false;

    private void init() {
        // super is used so the internal listener is installed and the overridden
        // setOnScrollListener cannot replace it.
        super.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScroll(AbsListView view, int firstVisible, int visibleCount,
									 int totalCount) {
                    // Integer ratio: the thumb follows only when the list spans at least four
                    // screens. 40 items with 10 visible gives 4 and passes; 39 gives 3. The
                    // caller's listener hears every scroll.
                    boolean needScroller = visibleCount > 0 && (totalCount / visibleCount) >= 4;
                    // Integer ratio: the thumb follows only when the list spans at least four
                    // screens. 40 items with 10 visible gives 4 and passes; 39 gives 3. The
                    // caller's listener hears every scroll.
                    if (scrollListener != null)
                        scrollListener.onScroll(view, firstVisible, visibleCount, totalCount);
                    if (totalCount == 0 || !needScroller)
                        return;

                    if (fastScrollEnabled) {
                        scroller.setScrollFromView(view, firstVisible, visibleCount, totalCount);
                    }
                }

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    if (scrollListener != null) scrollListener.onScrollStateChanged(view, scrollState);
                }
            });
        // Fast scrolling is taken on if the base ListView reports it enabled at this point.
        if (super.isFastScrollEnabled()) {
            setFastScrollEnabled(true);
        }

        gestureDetector = new GestureDetector(getContext(),new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    if (!fastScrollEnabled )
                        return false;
                    // Touch-down shows the thumb unless a drag is already active, and redraws only
                    // when showThumb reports a change; returning false leaves the event to the
                    // list.
                    if (!touchActive) {
                        if (scroller.showThumb())
                            invalidate();
                    }
                    return false;
                };

                @Override
                public void onLongPress(MotionEvent e) {
                    // With fast scrolling on, long presses are always cancelled, whether or not
                    // the touch is on the scroller.
                    if (touchActive) {
                        //Disable long-press if drag on the scroller.
                        cancelLongPress();
                    } else {
                        if (fastScrollEnabled) {
                            cancelLongPress();
                        }
                    }
                }});
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (fastScrollEnabled) {
            scroller.draw(canvas);
        }
    }

    @Override
    public boolean isFastScrollEnabled() {
        return this.fastScrollEnabled;
    }

    /**
     * Returning true takes every gesture from the rows, so child views receive no touch events and
     * all handling runs through onTouchEvent.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The scroller sees the event first only past the same ratio. Example: 100 adapter items
        // over 20 child rows gives 5 and qualifies.
        if (fastScrollEnabled && (getChildCount() > 0) && ((getAdapter().getCount() / getChildCount()) >= 4)) {
            if (scroller.onTouch(ev)) {
                return true;
            }
        }
        // Events the scroller did not consume go to the gesture detector and then to normal list
        // scrolling.
        gestureDetector.onTouchEvent(ev);
        return super.onTouchEvent(ev);
    }

    @Override
    public void setFastScrollEnabled(boolean enabled) {
        this.fastScrollEnabled = enabled;

        if (fastScrollEnabled) {
            // The scroller is created once and kept across later enable calls.
            if (scroller == null) {
                getContext();
                scroller = new FastScroller(this);
            }

            if (thumbDrawable == null) {
                thumbDrawable = getContext().getResources().getDrawable(R.drawable.fastscroll_thumb_default_holo);
                thumbPressedDrawable = getContext().getResources().getDrawable(
                    R.drawable.fastscroll_thumb_pressed_holo);

                int dW = thumbDrawable.getIntrinsicWidth();
                int dH = thumbDrawable.getIntrinsicHeight();
                thumbWidth = thumbPressedDrawable.getIntrinsicWidth();
                thumbHeight = thumbPressedDrawable.getIntrinsicHeight();
                // The normal and pressed thumbs must share one size; a mismatch throws, and the
                // size is taken from the pressed drawable.
                if ((dW != thumbWidth) || (dH != thumbHeight)) {
                    throw new RuntimeException("setFastScrollBarDrawable def != pre (Width or Height)");
                }
            }
        } else {
            // Disabling detaches the scroller and drops the drawables, so the next enable rebuilds
            // them.
            if (scroller != null) {
                scroller.detach();
                scroller = null;
                thumbDrawable = null;
                thumbPressedDrawable = null;
            }
        }
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        this.scrollListener = l;
    }
}
