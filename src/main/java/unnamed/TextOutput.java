/*
 * Collects everything written into the given StringBuilder; flush and close do nothing, so the
 * builder keeps growing even after close.
 */
package unnamed;

import java.io.Writer;

/** A Writer that appends to a StringBuilder. */
public final class TextOutput extends Writer {
	private final StringBuilder text;

	public TextOutput(StringBuilder text) {
		this.text = text;
	}

	@Override
	public void write(char[] chars, int off, int len) {
		text.append(chars, off, len);
	}

	@Override
	public void flush() {
	}

	@Override
	public void close() {
	}
}
