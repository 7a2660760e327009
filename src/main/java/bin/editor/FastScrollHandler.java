/*
 * Drives the fast scroller's timed steps. A message in state 1 moves it to state 2, and entering
 * state 2 waits one second before the next message.
 */
package bin.editor;

import android.os.Handler;
import android.os.Message;

final class FastScrollHandler extends Handler
{
    final FastScroller scroller;
    
    FastScrollHandler(FastScroller fastscroller)
    {
        scroller = fastscroller;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        switch(scroller.state)
        {
        default:
            break;

        case 1:
            FastScroller.changeState(scroller, 2);
            break;

        case 2:
            // Slide the thumb out to the right, then hide it
            scroller.scrollOffset += scroller.listView.thumbWidth * 0.1D;
            // Each 10 ms step moves a tenth of the thumb width, so after about eleven steps the
            // thumb is off screen and the state drops to 0.
            if(scroller.scrollOffset > 1.1D * scroller.listView.thumbWidth)
            {
                scroller.scrollOffset = 0.0F;
                FastScroller.changeState(scroller, 0);
            }
            scroller.listView.invalidate();
            FastScroller.scheduleNextStep(scroller);
            break;
        }
    }
}
