/*
 * Changes the caller's StringBuffer in place. The lower-case copy of its text is only searched and
 * never changed, and only the count goes back through the handler.
 */
package bin.mt;

import android.os.Handler;

/**
 * Replaces every match in a buffer copy off the UI thread, ignoring case as the editor's search
 * does, then posts the count as the message's what.
 */
final class ReplaceAllThread extends Thread {
	private final StringBuffer buffer;
	private final Handler handler;
	private final String findStr;
	private final String replaceStr;

	ReplaceAllThread(Editor editor, StringBuffer buffer, Handler handler) {
		this.buffer = buffer;
		this.handler = handler;
		findStr = editor.findInput.getText().toString().toLowerCase();
		replaceStr = editor.replaceInput.getText().toString();
	}

	@Override
	public final void run() {
		String text = buffer.toString().toLowerCase();
		// A step is the match length, 1 for an empty search
		int step = Math.max(findStr.length(), 1);
		// Starting at length plus step makes the first lastIndexOf search from the end of the
		// text.
		int index = text.length() + step;
		int count = 0;
		// Backwards, so replacements don't shift the positions still to be searched; the next match
		// must end before this one, so overlapping matches are not replaced twice
		while ((index = text.lastIndexOf(findStr, index - step)) != -1) {
			buffer.replace(index, index + findStr.length(), replaceStr);
			count++;
		}
		// The count arrives as the message's what, and 0 means nothing matched.
		handler.sendEmptyMessage(count);
	}
}
