/*
 * Passes up to 8192 leading bytes of the file to ICU's CharsetDetector and returns the name of its
 * best match; a read error or no match gives "UTF-8".
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * Guesses the text encoding of a file from its first 8 KB; UTF-8 when no guess is possible.
 */
public final class CharsetDetector {

	public static String detect(File file) {
		byte[] buf = new byte[8192];
		int len = 0;
		try (FileInputStream in = new FileInputStream(file)) {
			// Loops because a single read may return fewer bytes than asked.
			for (int n; len < buf.length && (n = in.read(buf, len, buf.length - len)) > 0;)
				len += n;
		} catch (IOException e) {
			return "UTF-8";
		}
		android.icu.text.CharsetMatch match = new android.icu.text.CharsetDetector().setText(Arrays.copyOf(buf, len)).detect();
		return match == null ? "UTF-8" : match.getName();
	}
}
