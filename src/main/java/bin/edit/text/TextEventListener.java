/*
 * Callback interface for a TextView's events: span attachment and text changes, touches, key down
 * and key up, and mode changes.
 */
package bin.edit.text;

import android.text.Spannable;
import android.view.KeyEvent;
import android.view.MotionEvent;

public interface TextEventListener {
	void onSpanAttached(TextView view, Spannable text);
	
	boolean onViewTouch(TextView view, MotionEvent event);
	
	boolean onTouchWithSpan(TextView editor, Spannable text, MotionEvent event,
			boolean spannableHandled);
	
	boolean onModeChanged(int newMode);
	
	boolean onKeyDownWithSpan(TextView view, Spannable content, int keyCode,
			KeyEvent event);
	
	boolean onKeyUpWithSpan(TextView view, Spannable content, KeyEvent event);
	
	void onSpanTextChanged(Spannable s);
	
}
