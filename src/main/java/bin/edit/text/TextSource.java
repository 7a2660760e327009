/*
 * CharSequence whose reads all go through getChars. getChars copies the range from source, then
 * calls TextLayout.copyLineChars for each layout line from the start offset's line through the end
 * offset's line. layout must be set before the first read.
 */
package bin.edit.text;

import android.text.GetChars;

class TextSource implements GetChars, CharSequence {
	CharSequence source;
	TextLayout layout;

	public TextSource(CharSequence text) {
		source = text;
	}

	/**
	 * Reads through a one-char buffer obtained from TextBufferUtils and recycled afterwards.
	 */
	public char charAt(int index) {
		char[] buf = TextBufferUtils.obtain(1);
		getChars(index, index + 1, buf, 0);
		char ret = buf[0];
		TextBufferUtils.recycle(buf);
		return ret;
	}

	public void getChars(int start, int end, char[] dest, int destoff) {
		final int startLine = layout.lineForOffset(start);
		final int endLine = layout.lineForOffset(end);
		TextBufferUtils.getChars(source, start, end, dest, destoff);
		for (int i = startLine; i <= endLine; i++) {
			TextLayout.copyLineChars(layout, start, end, i, dest, destoff);
		}
	}

	public int length() {
		return source.length();
	}

	/**
	 * Returns a plain String, without spans.
	 */
	public CharSequence subSequence(int start, int end) {
		char[] buf = new char[end - start];
		getChars(start, end, buf, 0);
		return new String(buf);
	}

	public String toString() {
		char[] buf = new char[length()];
		getChars(0, length(), buf, 0);
		return new String(buf);
	}
}
