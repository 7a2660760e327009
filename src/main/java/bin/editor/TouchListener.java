/*
 * Reports every touch on the view to ExcuSh.onUserTouch and returns false, so the view still
 * handles the touch.
 */
package bin.editor;

import android.view.MotionEvent;
import android.view.View;

final class TouchListener 
implements View.OnTouchListener
{
    final ExcuSh owner;
    
    TouchListener(ExcuSh exec)
    {
        owner = exec;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event)
    {
        ExcuSh.onUserTouch(owner);
        return false;
    }
}
