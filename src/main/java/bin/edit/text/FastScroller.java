/*
 * Draws and drives a draggable scroll thumb at the right edge of a TextView. The view reports
 * scrolling through onScrollChanged, passes touches to onInterceptTouchEvent and onTouchEvent, and
 * calls draw2 while painting. Visibility moves through NONE, VISIBLE, DRAGGING and EXIT. A
 * ScrollBarFader posted on the handler turns VISIBLE into EXIT after a delay, and draw2 returns to
 * NONE once the fade alpha reaches zero. Dragging maps the thumb's vertical position onto the
 * view's scroll range.
 */
package bin.edit.text;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.MotionEvent;
import android.widget.SectionIndexer;

import bin.editor.R;

final class FastScroller {
	private int lastScrollPos;
	private int thumbPos;
	/**
	 * Starts at -1 so the first onScrollChanged with visible rows recomputes scrollable.
	 */
	private int itemCount = -1;
	private int state;
	private Handler handler = new Handler();
	TextView textView;
	private ScrollBarFader fader;
	private Drawable thumbDrawable;
	private Drawable pressedDrawable;
	private int thumbW;
	private int thumbH;
	private Paint paint;
	private boolean scrollable;
	private SectionIndexer sectionIndexer;
	private Object[] sections;

	/**
	 * Set when the exit animation in draw2 moves the drawable bounds, so that the next scroll
	 * restores them.
	 */
	private boolean boundsDirty;

	private static int minPages = 1;

	public FastScroller(Context context, TextView listView) {
		textView = listView;
		Resources res = context.getResources();
		try {
			Drawable thumb = res
					.getDrawable(R.drawable.fastscroll_thumb_default_holo);
			Drawable pressed = res
					.getDrawable(R.drawable.fastscroll_thumb_pressed_holo);
			thumbDrawable = thumb;
			pressedDrawable = pressed;
			// A NullPointerException from a missing drawable is caught below. A size mismatch
			// throws a RuntimeException that is not caught.
			if (thumbDrawable != null || pressedDrawable != null) {
				int defH = thumbDrawable.getIntrinsicWidth();
				int defW = thumbDrawable.getIntrinsicHeight();
				thumbW = pressedDrawable.getIntrinsicWidth();
				thumbH = pressedDrawable.getIntrinsicHeight();
				// Both drawables must have the same intrinsic size, because thumbW and thumbH come
				// from the pressed drawable and are used for both.
				if(defH != thumbW || defW != thumbH){
					throw new RuntimeException("setFastScrollBarDrawable def != pre (Width or Height)");
				}
			}
			boundsDirty = true;
		} catch (NullPointerException e) {
			// a missing thumb drawable is tolerated
		}
		ignoreScroll = true;
		resetSections();
		fader = new ScrollBarFader(this);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextAlign(android.graphics.Paint.Align.CENTER);
		// The thumb paint takes the theme's primary text color.
		TypedArray a = context.getTheme().obtainStyledAttributes(
				new int[] { android.R.attr.textColorPrimary });
		ColorStateList set = a.getColorStateList(a.getIndex(0));
		paint.setColor(set.getDefaultColor());
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		state = 0;
	}

	/**
	 * Coordinates are view-relative. The thumb counts as hit only when x lies strictly inside its
	 * column and y is within [thumbPos, thumbPos + thumbH].
	 */
	private boolean hitsThumb(float x, float y) {
		int viewWidth = textView.getWidth();
		return x > viewWidth - thumbW && y >= thumbPos
				&& y <= thumbPos + thumbH;
	}

	/**
	 * Bounds sit at vertical 0; draw2 translates the canvas to the thumb position.
	 */
	private void updateDrawableBounds() {
		int w = textView.getWidth();
		thumbDrawable.setBounds(w - thumbW, 0, w, thumbH);
		thumbDrawable.setAlpha(208);
		pressedDrawable.setBounds(w - thumbW, 0, w, thumbH);
		pressedDrawable.setAlpha(208);
	}

	private void resetSections() {
		sectionIndexer = null;
		sections = new String[] { " " };
	}

	static final int STATE_NONE = 0;
	private static final int STATE_VISIBLE = 2;
	private static final int STATE_DRAGGING = 3;
	static final int STATE_EXIT = 4;

	public final int getState() {
		return state;
	}

	public final void setState(int state) {
		switch (state) {
		case STATE_NONE:
			handler.removeCallbacks(fader);
			textView.invalidate();
			break;
		// Falls through into the DRAGGING case on purpose, so that entering VISIBLE also cancels a
		// pending fader. Bounds are refreshed only when entering VISIBLE from another state.
		case STATE_VISIBLE:
			if (this.state != STATE_VISIBLE) {
				updateDrawableBounds();
			}
		case STATE_DRAGGING:
			handler.removeCallbacks(fader);
			break;
		case STATE_EXIT:
			int viewWidth = textView.getWidth();
			textView.invalidate(viewWidth - thumbW, thumbPos, viewWidth,
					thumbPos + thumbH);
			break;
		}
		this.state = state;
	}

	final void onScrollChanged(int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {

		if (itemCount != totalItemCount && visibleItemCount > 0) {
			itemCount = totalItemCount;
			// Integer division: e.g. 30 total over 40 visible gives 0, below minPages, so no thumb
			// is shown.
			scrollable = itemCount / visibleItemCount >= minPages;
		}
		if (!scrollable) {
			if (state != STATE_NONE) {
				setState(STATE_NONE);
			}
			return;
		}
		if (totalItemCount - visibleItemCount > 0 && state != STATE_DRAGGING) {
			// E.g. height 1000, thumbH 100, total 500, visible 50 and first 225 give 900*225/450 =
			// 450. Multiplying first keeps integer precision.
			thumbPos = (textView.getHeight() - thumbH) * firstVisibleItem
					/ (totalItemCount - visibleItemCount);
			if (boundsDirty) {
				updateDrawableBounds();
				boundsDirty = false;
			}
		}
		ignoreScroll = true;
		// A new scroll position shows the thumb and restarts the 1500 ms fade, because
		// setState(VISIBLE) removes the earlier fader.
		if (firstVisibleItem != lastScrollPos) {
			lastScrollPos = firstVisibleItem;
			if (state != STATE_DRAGGING) {
				setState(STATE_VISIBLE);
				handler.postDelayed(fader, 1500);
			}
		}
	}

	public final void draw2(Canvas canvas) {
		if (state != STATE_NONE) {
			// The canvas is in scrolled content space, so scrollY is added to the view-relative
			// thumbPos.
			int y = thumbPos + textView.getScrollY();
			int viewWidth = textView.getWidth();
			ScrollBarFader activeFader = fader;
			int scrollX = textView.getScrollX();

			// Stays -1 outside EXIT, so only a finished fade switches the state to NONE.
			int alpha = -1;
			if (state == STATE_EXIT) {
				alpha = activeFader.getAlpha();
				// Opacity drops only in the second half of the fade (alpha 52 gives 104), while
				// the width shrinks all along: with thumbW 40 and alpha 104, w = viewWidth - 20.
				if (alpha < 208 / 2) {
					(pressed ? pressedDrawable : thumbDrawable)
							.setAlpha(alpha * 2);
				}
				// slide the thumb out to the right edge while fading
				int w = viewWidth - thumbW * alpha / 208;
				(pressed ? pressedDrawable : thumbDrawable).setBounds(w, 0,
						viewWidth, thumbH);
				boundsDirty = true;
			}

			// The opposite translate afterwards restores the canvas for later drawing.
			canvas.translate(scrollX, y);
			(pressed ? pressedDrawable : thumbDrawable).draw(canvas);
			canvas.translate(-scrollX, -y);

			if (alpha == 0) {
				setState(STATE_NONE);
			} else {
				// Invalidating the thumb area schedules the next frame of the fade.
				textView.invalidate(viewWidth - thumbW, y, viewWidth, y + thumbH);
			}
		}
	}

	/**
	 * Chooses the pressed drawable. It is set by a down press on the thumb that is intercepted,
	 * and cleared by any ACTION_UP seen in onInterceptTouchEvent.
	 */
	private boolean pressed = false;

	final boolean onInterceptTouchEvent(MotionEvent ev) {
		if (state > STATE_NONE && ev.getAction() == MotionEvent.ACTION_DOWN) {
			if (hitsThumb(ev.getX(), ev.getY())) {
				setState(STATE_DRAGGING);
				pressed = true;
				return true;
			}
		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			pressed = false;
		}
		return false;
	}

	/**
	 * Only thumbDrawable is checked, since both drawables are set together in the constructor.
	 */
	final void setViewWidth(int textViewWidth) {
		if (thumbDrawable != null) {
			thumbDrawable.setBounds(textViewWidth - thumbW, 0, textViewWidth,
					thumbH);
			pressedDrawable.setBounds(textViewWidth - thumbW, 0, textViewWidth,
					thumbH);
		}
	}

	final boolean isActive() {
		return state != STATE_NONE;
	}

	private long lastDragTime = 0;
	private boolean ignoreScroll;

	final boolean onTouchEvent(MotionEvent me) {
		if (state == STATE_NONE) {
			return false;
		}
		switch (me.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (hitsThumb(me.getX(), me.getY())) {
				setState(STATE_DRAGGING);
				if (sections == null) {
					resetSections();
				}
				// cancel any fling running in the text view
				MotionEvent cancelFling = MotionEvent.obtain(0, 0,
						MotionEvent.ACTION_CANCEL, 0, 0, 0);
				textView.onTouchEvent(cancelFling);
				cancelFling.recycle();
				return true;
			}
			break;

		case MotionEvent.ACTION_MOVE:
			if (state == STATE_DRAGGING) {
				long currTime = System.currentTimeMillis();
				// Moves closer than 30 ms apart are consumed without scrolling.
				if (currTime - lastDragTime <= 30) {
					return true;
				}
				lastDragTime = currTime;
				int viewHeight = textView.getHeight();
				// The thumb is centered under the finger and clamped to [0, height - thumbH].
				// Moves under 2 px are ignored.
				int newThumbPos = (int) me.getY() - thumbH / 2;
				if (newThumbPos < 0) {
					newThumbPos = 0;
				} else if (newThumbPos + thumbH > viewHeight) {
					newThumbPos = viewHeight - thumbH;
				}
				if (Math.abs(thumbPos - newThumbPos) < 2) {
					return true;
				}
				thumbPos = newThumbPos;
				// E.g. height 1000, thumbH 100 and thumbPos 450 give 0.5; with a scroll range of
				// 8000 the view scrolls to 4000.
				float position = thumbPos / (float) (viewHeight - thumbH);
				int range = textView.getScrollRange();
				ignoreScroll = false;
				int max = (int) (position * range);
				textView.scrollToPosition(max);
				return true;
			}
			break;

		case MotionEvent.ACTION_UP:
			if (state == STATE_DRAGGING) {
				// Ending a drag keeps the thumb visible and schedules the fade after 1000 ms.
				setState(STATE_VISIBLE);
				handler.removeCallbacks(fader);
				handler.postDelayed(fader, 1000);
				return true;
			}
			break;
		}
		return false;
	}
}
