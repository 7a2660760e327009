/*
 * TextSource that also implements Spanned. Span queries go to the wrapped Spanned, while
 * characters come through TextSource.getChars. The constructor throws ClassCastException if the
 * text is not a Spanned.
 */
package bin.edit.text;

import android.text.SpannableString;
import android.text.Spanned;

final class SpannedTextSource extends TextSource implements Spanned {

	private Spanned spanned;

	public SpannedTextSource(CharSequence charSequence) {
		super(charSequence);
		spanned = (Spanned) charSequence;
	}

	public final int getSpanEnd(Object tag) {
		return spanned.getSpanEnd(tag);
	}

	public final int getSpanFlags(Object tag) {
		return spanned.getSpanFlags(tag);
	}

	public final int getSpanStart(Object tag) {
		return spanned.getSpanStart(tag);
	}

	public final Object[] getSpans(int start, int end, Class type) {
		return spanned.getSpans(start, end, type);
	}

	public final int nextSpanTransition(int start, int limit, Class type) {
		return spanned.nextSpanTransition(start, limit, type);
	}

	/**
	 * Characters come from getChars. The range is then passed with Object.class to
	 * TextBufferUtils.copySpansFrom, so the result is a SpannableString rather than a plain
	 * String.
	 */
	public final CharSequence subSequence(int start, int end) {
		char[] buf = new char[end - start];
		getChars(start, end, buf, 0);
		SpannableString str = new SpannableString(new String(buf));
		TextBufferUtils.copySpansFrom(spanned, start, end, Object.class, str);
		return str;
	}
}
