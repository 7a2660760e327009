/*
 * Measures its child without limits and clamps every scroll to the child's overflow on each axis.
 * Drags past the touch slop become scrollBy calls. lastX and lastY are shared between interception
 * and touch handling, so a drag goes on from the point where interception began.
 */
package bin.editor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Holds one child of any size and scrolls it both ways by dragging (the output of ExcuSh).
 */
public class HVScrollView extends FrameLayout {
	private float lastX, lastY;
	private boolean dragging;
	private final int touchSlop;

	public HVScrollView(Context context) {
		this(context, null);
	}

	public HVScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void measureChildWithMargins(View child, int widthSpec, int widthUsed, int heightSpec, int heightUsed) {
		// UNSPECIFIED on both axes lets the child take its full natural size, so it can be larger
		// than this view; margins and the given specs are ignored.
		int free = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		child.measure(free, free);
	}

	private int range(boolean horizontal) {
		if (getChildCount() == 0)
			return 0;
		View child = getChildAt(0);
		// Example: a child 1000 px wide in a 400 px view gives a horizontal range of 600; a
		// narrower child gives 0.
		return Math.max(0, horizontal ? child.getWidth() - getWidth() : child.getHeight() - getHeight());
	}

	@Override
	public void scrollTo(int x, int y) {
		// The clamp also covers scrollBy, which goes through scrollTo.
		super.scrollTo(Math.max(0, Math.min(x, range(true))), Math.max(0, Math.min(y, range(false))));
	}

	/** FOCUS_DOWN goes to the end, anything else to the top. */
	public void fullScrollVertical(int direction) {
		scrollTo(getScrollX(), direction == FOCUS_DOWN ? range(false) : 0);
	}

	/** FOCUS_RIGHT goes to the right edge, anything else to the left. */
	public void fullScrollHorizontal(int direction) {
		scrollTo(direction == FOCUS_RIGHT ? range(true) : 0, getScrollY());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			lastX = ev.getX();
			lastY = ev.getY();
			dragging = false;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE)
			dragging = Math.abs(ev.getX() - lastX) > touchSlop || Math.abs(ev.getY() - lastY) > touchSlop;
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			// A finger moving right lowers the scroll offset, so the content follows the finger.
			scrollBy((int) (lastX - ev.getX()), (int) (lastY - ev.getY()));
		} else if (ev.getAction() != MotionEvent.ACTION_DOWN)
			return true;
		lastX = ev.getX();
		lastY = ev.getY();
		return true;
	}
}
