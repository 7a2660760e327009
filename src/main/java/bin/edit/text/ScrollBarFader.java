/*
 * Runnable posted by FastScroller to start and time the thumb's fade-out. The first run sets
 * STATE_EXIT with a 200 ms duration; later runs request a redraw, or set STATE_NONE once alpha is
 * 0.
 */
package bin.edit.text;

import android.os.SystemClock;

public final class ScrollBarFader implements Runnable {
	final FastScroller scroller;

	public ScrollBarFader(FastScroller fastScroller) {
		scroller = fastScroller;
	}

	long startTime;
	long duration;

	final int getAlpha() {
		if (scroller.getState() != FastScroller.STATE_EXIT) {
			return 208;
		} else {
			long now = SystemClock.uptimeMillis();
			if (now > startTime + duration) {
				return 0;
			} else {
				// Linear fade: 100 ms into 200 gives 208 - 208*100/200 = 104.
				return (int) (208 - 208 * (now - startTime) / duration);
			}
		}
	}

	public final void run() {
		if (scroller.getState() != FastScroller.STATE_EXIT) {
			duration = 200L;
			startTime = SystemClock.uptimeMillis();
			scroller.setState(FastScroller.STATE_EXIT);
		} else {
			if (getAlpha() > 0) {
				scroller.textView.invalidate();
			} else {
				scroller.setState(FastScroller.STATE_NONE);
			}
		}
	}
}
