/*
 * Extends ListView with a fast-scroll thumb that it draws itself instead of the platform one, and
 * adds fling detection. The fast-scroll flag and thumb drawables are managed here, while
 * FastScroller draws the thumb and handles drags on it. The platform scroll listener is replaced
 * with FastScrollerScrollListener, and a caller's listener is kept in userScrollListener instead.
 */
package bin.editor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

import unnamed.OverlayContextWrapper;

public class FastScrollerListView extends ListView {

	private boolean fastScrollActive = false;
	FastScroller fastScroller = null;
	private GestureDetector gestureDetector = null;

	Drawable thumbDefault = null;
	Drawable thumbPressed = null;
	int thumbWidth, thumbHeight;

	boolean dragging = false;

	OnScrollListener userScrollListener;

	public FastScrollerListView(Context context) {
		super(new OverlayContextWrapper(context));
		initScroller();
	}

	public FastScrollerListView(Context context, AttributeSet attrs) {
		super(new OverlayContextWrapper(context), attrs);
		initScroller();
	}

	public FastScrollerListView(Context context, AttributeSet attrs, int defStyle) {
		super(new OverlayContextWrapper(context), attrs, defStyle);
		initScroller();
	}

	private void initScroller() {
		super.setOnScrollListener(new FastScrollerScrollListener(this));
		// Moves any fast-scroll flag the platform had enabled over to this class's own handling.
		if (super.isFastScrollEnabled()) {
			setFastScrollEnabled(true);
		}
		gestureDetector = new GestureDetector(getContext(), new FastScrollerFlingListener(this));
	}


	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		if(fastScrollActive) {
			fastScroller.draw(canvas);
		}
	}

	@Override
	public boolean isFastScrollEnabled() {
		return fastScrollActive;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Always returning true sends every touch in the list's area to onTouchEvent, and children
		// never receive them.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean eventConsumed = false;
		if(fastScrollActive
			&& getChildCount() > 0
			&& getAdapter().getCount() / getChildCount() >= 4) {
			eventConsumed = fastScroller.onTouchEvent(event);
		}
		if(!eventConsumed) {
			gestureDetector.onTouchEvent(event);
			eventConsumed = super.onTouchEvent(event);
		}
		return eventConsumed;
	}

	@Override
	public void setFastScrollEnabled(boolean active) {
		fastScrollActive = active;
		if(fastScrollActive) {
			if(fastScroller == null) {
				fastScroller = new FastScroller(this);
			}
			if(thumbDefault == null) {
				thumbDefault = getContext().getResources().getDrawable(
						R.drawable.fastscroll_thumb_default_holo);
				thumbPressed = getContext().getResources().getDrawable(
						R.drawable.fastscroll_thumb_pressed_holo);
				int defaultWidth = thumbDefault.getIntrinsicWidth();
				int defaultHeight = thumbDefault.getIntrinsicHeight();
				thumbWidth = thumbPressed.getIntrinsicWidth();
				thumbHeight = thumbPressed.getIntrinsicHeight();
				// One size (thumbWidth, thumbHeight) serves both thumb states, so the two
				// drawables must match or enabling throws.
				if(defaultWidth != thumbWidth
						|| defaultHeight != thumbHeight) {
					throw new RuntimeException("setFastScrollBarDrawable def != pre (Width or Height)");
				}
			}
		} else if(fastScroller != null) {
			// Disabling ends any scroll in progress and releases the scroller and drawables, so
			// enabling again creates and loads them anew.
			fastScroller.onScrollEnd();
			fastScroller = null;
			thumbDefault = null;
			thumbPressed = null;
		}
	}

	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener userScrollListener) {
		this.userScrollListener = userScrollListener;
	}
}
