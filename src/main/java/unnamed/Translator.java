/*
 * Sends one text to a translation service over HTTP and returns the reply body.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Online translation over HTTP: GET {base}/translate?provider=&from=&to=&q= answers the
 * translation as UTF-8 text. The base address is the system property translator.url, by default
 * a server on this machine (stubs/translate-server is a stand-in for one).
 */
public final class Translator {
	private static final String[] LANGUAGES = { "auto", "zh", "en", "ru" };
	private static final String[] PROVIDERS = { "baidu", "google" };

	/**
	 * from: 0 auto, 1 zh, 2 en, 3 ru; to: 1 zh, 2 en, 3 ru; provider: 0 Baidu, 1 Google. Any
	 * failure, an answer other than 200 included, throws.
	 */
	public static String translate(int from, int to, String text, int provider) throws IOException {
		// The indexes pick from LANGUAGES and PROVIDERS, so a value outside them throws
		// ArrayIndexOutOfBoundsException; the text is form-encoded, so "a b" is sent as a+b.
		URL url = new URL(System.getProperty("translator.url", "http://127.0.0.1:8099") + "/translate?provider="
				+ PROVIDERS[provider] + "&from=" + LANGUAGES[from] + "&to=" + LANGUAGES[to] + "&q="
				+ URLEncoder.encode(text, "UTF-8"));
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		// Connecting may take up to 5 seconds and each read up to 15 seconds before a
		// SocketTimeoutException ends the call.
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(15000);
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			// The whole body is gathered before decoding, so a multi-byte UTF-8 character split
			// across two reads still decodes intact.
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			in.close();
			return new String(out.toByteArray(), "UTF-8");
		} finally {
			// disconnect runs on every path, an error status included.
			conn.disconnect();
		}
	}
}
