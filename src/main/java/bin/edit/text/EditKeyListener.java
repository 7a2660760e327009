/*
 * Extends TextKeyListener with optional auto indentation after Enter and a forward delete path for
 * SDKs before Honeycomb. Instances come from getCachedInstance, one per capitalize mode and
 * auto-text flag. The auto-indent switch is static, so it applies to every cached instance at
 * once.
 */
package bin.edit.text;

import android.os.Build;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.method.MetaKeyKeyListener;
import android.text.method.TextKeyListener;
import android.view.KeyEvent;
import android.view.View;

import bin.editor.App;

/**
 * A text key listener with optional auto indentation and forward delete
 * handling on older SDKs.
 */
public final class EditKeyListener extends TextKeyListener {
	private static final int metaMask = App.sdkHoneycomb ? 2048 : 65536;
	private static boolean autoIndent = false;

	/**
	 * Two slots per Capitalize value, one for each autoText setting, filled lazily.
	 */
	private static TextKeyListener[] cache = new TextKeyListener[Capitalize
			.values().length * 2];

	/**
	 * 
	 * @return the key code handled as forward delete on SDKs older than 11
	 */
	public static int getForwardDeleteKeyCode() {
		return forwardDeleteKeyCode;
	}

	private EditKeyListener(Capitalize cap, boolean autocap) {
		super(cap, autocap);
	}

	private static int forwardDeleteKeyCode = KeyEvent.KEYCODE_FORWARD_DEL;

	public static final int getMetaFlags(CharSequence content) {
		return MetaKeyKeyListener.getMetaState(content, metaMask);
	}

	public static TextKeyListener getCachedInstance(boolean autoText,
			Capitalize capitalize) {
		// E.g. the Capitalize value with ordinal 2 and autoText on maps to slot 2*2+1 = 5; with
		// autoText off it maps to slot 4.
		final int off = capitalize.ordinal() * 2 + (autoText ? 1 : 0);
		if (cache[off] == null) {
			cache[off] = new EditKeyListener(capitalize, autoText);
		}
		return cache[off];
	}

	public static void setAutoIndent(boolean autoindent) {
		autoIndent = autoindent;
	}

	/**
	 * A non-empty selection is deleted whole. Otherwise the text up to TextUtils.getOffsetAfter is
	 * deleted, so a surrogate pair goes together. Returns false at the end of the text, and
	 * adjusts meta state only when something was deleted.
	 */
	@Override
	public final boolean forwardDelete(View view, Editable content, int keyCode,
			KeyEvent event) {
		int selectionStart = Selection.getSelectionStart(content);
		int selectionEnd = Selection.getSelectionEnd(content);
		int min = Math.min(selectionStart, selectionEnd);
		int max = Math.max(selectionStart, selectionEnd);
		boolean handled = min != max;
		if (handled) {
			content.delete(min, max);
		} else {
			int next = TextUtils.getOffsetAfter(content, max);
			if (next != max) {
				content.delete(Math.min(next, max), Math.max(next, max));
				handled = true;
			}
		}

		if (handled) {
			adjustMetaAfterKeypress(content);
		}

		return handled;
	}

	@Override
	public final boolean onKeyDown(View view, Editable content, int keyCode,
			KeyEvent event) {
		boolean handled = super.onKeyDown(view, content, keyCode, event);
		// This runs after super has inserted the newline, so the cursor sits just past it.
		if (autoIndent && keyCode == KeyEvent.KEYCODE_ENTER) {

			final int start = Selection.getSelectionStart(content);
			final int end = Selection.getSelectionEnd(content);
			if (start == end) {
				// repeat the previous line's leading whitespace
				int lineStart;
				// Starts at start-2 to skip the newline just inserted at start-1, stopping at the
				// previous newline or at -1; the increment then gives the first index of that
				// line. E.g. for "  x\n" with the cursor at 4, lineStart ends at 0, the indent
				// scan stops at 'x' (index 2), and "  " is inserted, moving the cursor to 6.
				for (lineStart = start - 2; lineStart >= 0
						&& content.charAt(lineStart) != '\n'; lineStart--) {

				}
				lineStart++;
				int indentEnd;
				// The inserted newline is not indent, so this scan always stops at or before
				// start-1.
				for (indentEnd = lineStart; content.charAt(indentEnd) == ' '
						|| content.charAt(indentEnd) == '\t'
						|| content.charAt(indentEnd) == '\u3000'; indentEnd++) {

				}
				final int lineLength = indentEnd - lineStart;
				if (lineLength > 0) {

					char[] buff = new char[lineLength];
					content.getChars(lineStart, indentEnd, buff, 0);
					content.replace(start, end, new String(buff));
					Selection.setSelection(content, start + lineLength);
				}
			}

		}
		// Forward delete is handled here whenever the 0x200 meta bit is clear, and the key counts
		// as handled whatever super returned.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			if (keyCode == forwardDeleteKeyCode
					&& (event.getMetaState() & 0x200) == 0) {
				forwardDelete(view, content, keyCode, event);
				handled = true;
			}
		}
		return handled;
	}

}
