/*
 * Picks a character encoding for raw bytes and decodes the bytes with it.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;

/**
 * Text from file bytes of unknown encoding.
 */
public final class StringUtils {

	/**
	 * "UTF-8" when the bytes are valid UTF-8, else the encoding ICU guesses (ISO-8859-1 when it has
	 * no guess).
	 */
	public static String charsetOf(byte[] data) {
		try {
			// REPORT makes any malformed or unmappable sequence throw instead of being replaced,
			// so only fully valid UTF-8 passes; empty input passes too.
			Charset.forName("UTF-8").newDecoder().onMalformedInput(CodingErrorAction.REPORT)
					.onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(data));
			return "UTF-8";
		} catch (CharacterCodingException e) {
			android.icu.text.CharsetMatch match = new android.icu.text.CharsetDetector().setText(data).detect();
			return match == null ? "ISO-8859-1" : match.getName();
		}
	}

	public static String toText(byte[] data) throws java.io.UnsupportedEncodingException {
		// A detected name that the platform cannot decode raises UnsupportedEncodingException.
		return new String(data, charsetOf(data));
	}
}
