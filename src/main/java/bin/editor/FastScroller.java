/*
 * Draws a draggable thumb at the right edge of a FastScrollerListView and maps touches on it to
 * list positions. state is 0 for hidden, 1 for shown and held, and 2 for shown with a hide
 * pending. setState starts or cancels the delayed message that FastScrollHandler uses to slide the
 * thumb out and return to 0. show, onTouchEvent and onScrollEnd move between states, and draw
 * paints the current one.
 */
package bin.editor;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.SystemClock;
import android.view.MotionEvent;

public final class FastScroller
{
    int state;
    FastScrollerListView listView;
    private int touchPosition;
    private boolean dragging;
    private int lastPosition;
    /**
     * How far the thumb is pushed right of its place during the slide-out; 0 means at rest.
     */
    float scrollOffset;
    private Handler handler;

    public FastScroller(FastScrollerListView listview)
    {
        state = 0;
        touchPosition = -1;
        dragging = false;
        listView = null;
        lastPosition = -1;
        handler = new FastScrollHandler(this);
        listView = listview;
    }

    /**
     * Within half a thumb of the top the result is 0, within half a thumb of the bottom it is the
     * last item, and between them it scales linearly over count - childCount. Example: height
     * 1000, thumbHeight 100, 210 items and 10 shown, y 500 gives 200 * 450 / 900 = 100.
     */
    private int positionForY(float py)
    {
        int halfThumb = listView.thumbHeight / 2;
        int position;
        if(py < halfThumb)
            position = 0;
        else
        if(py + halfThumb > listView.getHeight())
            position = listView.getAdapter().getCount() - 1;
        else
            position = (int)(((float)listView.getAdapter().getCount() - (float)listView.getChildCount()) * (py - halfThumb) / ((float)listView.getHeight() - (float)listView.thumbHeight));
        return position;
    }

    private void setState(int newstate)
    {
        if(newstate < 0 || newstate > 2)
            return;
        state = newstate;
        switch(state)
        {
        default:
            break;

        // Hidden: the normal scrollbar comes back and any pending step is dropped.
        case 0:
            listView.setVerticalScrollBarEnabled(true);
            handler.removeMessages(0);
            break;

        case 1:
            handler.removeMessages(0);
            break;

        // Entering 2 puts the thumb back in place and restarts the one-second wait before the
        // slide.
        case 2:
            scrollOffset = 0.0F;
            scheduleHide(1000L);
            break;
        }
    }

    /**
     * At most one message 0 is pending, because each schedule removes the previous one.
     */
    private void scheduleHide(long delay)
    {
        handler.removeMessages(0);
        handler.sendEmptyMessageAtTime(0, SystemClock.uptimeMillis() + delay);
    }

    static void changeState(FastScroller scroller, int newstate)
    {
        scroller.setState(newstate);
    }

    static void scheduleNextStep(FastScroller scroller)
    {
        scroller.scheduleHide(10L);
    }

    public final void show()
    {
        // From hidden, the zero-delay message arrives in state 1, so the handler moves to state 2
        // at once and the one-second countdown starts. From state 2 the countdown restarts, and
        // state 1 is left alone.
        if(state == 0)
        {
            listView.setVerticalScrollBarEnabled(false);
            setState(1);
            scheduleHide(0L);
        } else
        if(state == 2)
        {
            setState(2);
            return;
        }
    }

    public final void draw(Canvas canvas)
    {
        if(state == 0)
            return;
        int numberOfRows = listView.getAdapter().getCount() - listView.getChildCount();
        // With no scrollable rows nothing is drawn, which also avoids dividing by zero below.
        if(numberOfRows == 0)
            return;
        if(scrollOffset == 0.0F) // if we are doing the scroll animation dont draw the fading light grey scrollbar line (just the scroll thumb)
        {
            Paint paint = new Paint();
            paint.setColor(7566195);
            paint.setAlpha(136);
            int thumbWidth = listView.thumbWidth / 2;
            int lineLeftPos = listView.getWidth() - thumbWidth;
            int lineTopPos = listView.thumbHeight / 2;
            int lineRightPos = lineLeftPos;
            int lineBottompos = listView.getHeight() - lineTopPos;
            canvas.drawLine(lineLeftPos, lineTopPos, lineRightPos, lineBottompos, paint);
        }
        // Thumb's top edge follows the first visible row
        int thumbTop = (listView.getHeight() - listView.thumbHeight) * listView.getFirstVisiblePosition() / numberOfRows;
        int thumbLeft = (int)((float)listView.getWidth() - (float)listView.thumbWidth + scrollOffset);
        // The pressed drawable is used while dragging; a null drawable draws nothing.
        if(dragging)
        {
            if(listView.thumbPressed != null)
            {
                listView.thumbPressed.setBounds(thumbLeft, thumbTop, thumbLeft + listView.thumbWidth, thumbTop + listView.thumbHeight);
                listView.thumbPressed.draw(canvas);
            }
        } else
        if(listView.thumbDefault != null)
        {
            listView.thumbDefault.setBounds(thumbLeft, thumbTop, thumbLeft + listView.thumbWidth, thumbTop + listView.thumbHeight);
            listView.thumbDefault.draw(canvas);
        }
    }

    public final boolean onTouchEvent(MotionEvent event)
    {
        switch(event.getAction())
        {
	        // Action 0 is a press. It starts a drag only when the thumb is shown, the press falls
	        // in the thumb-wide strip on the right, and it lies within half a thumb height above
	        // or below the thumb.
	        case 0:
	            if(state == 0)
	                break;
	            if(event.getX() < (float)(listView.getWidth() - listView.thumbWidth))
	                break;
	            int numberOfRows = listView.getAdapter().getCount() - listView.getChildCount();
	            if(numberOfRows == 0)
	                break;
	            int thumbTop = (listView.getHeight() - listView.thumbHeight) * listView.getFirstVisiblePosition() / numberOfRows;
	            if(event.getY() < (float)(thumbTop - listView.thumbHeight / 2) || event.getY() > (float)(thumbTop + listView.thumbHeight + listView.thumbHeight / 2))
	                break;
	            if(listView.userScrollListener != null)
	                listView.userScrollListener.onScrollStateChanged(listView, 1);
	            scrollOffset = 0.0F;
	            // State 1 cancels the pending hide, so the thumb stays while it is held.
	            setState(1);
	            dragging = true;
	            touchPosition = positionForY(event.getY());
	            listView.setSelection(touchPosition);
	            lastPosition = touchPosition;
	            return true;
	
	        // Action 1 is a release: the drag ends, the listener gets state 0, and a held thumb
	        // moves to state 2 to start hiding.
	        case 1:
	            if(dragging)
	            {
	                if(listView.userScrollListener != null)
	                    listView.userScrollListener.onScrollStateChanged(listView, 0);
	                dragging = false;
	                touchPosition = -1;
	            }
	            lastPosition = -1;
	            if(state == 1)
	            {
	                setState(2);
	                return false;
	            }
	        	break;
	
	        case 2:
	            if(dragging)
	            {
	                if(listView.userScrollListener != null)
	                    listView.userScrollListener.onScrollStateChanged(listView, 1);
	                touchPosition = positionForY(event.getY());
	                // setSelection runs only when the mapped position changes, so small moves
	                // within one row do nothing.
	                if(lastPosition != touchPosition)
	                    listView.setSelection(touchPosition);
	                lastPosition = touchPosition;
	                return true;
	            }
	        	break;
        }
        return false;
    }

    public final void onScrollEnd()
    {
        if(state == 1)
            setState(2);
    }
}
