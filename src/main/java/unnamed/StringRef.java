/*
 * Wraps one piece of dex text, which getText returns and which never changes once made.
 */
package unnamed;

/** A string of the dex, such as a source file or a method name. */
public final class StringRef {
	private final String text;

	StringRef(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public static StringRef intern(DexFile dex, String text) {
		return new StringRef(text);
	}
}
