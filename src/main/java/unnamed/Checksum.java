/*
 * Recomputes a dex header's SHA-1 signature and Adler32 checksum in place. fixSignature must run
 * first, because the checksum covers bytes 12 onward, which include the signature.
 */
package unnamed;

import java.security.DigestException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.Adler32;

/** Fixes the header of a dex file in memory after its bytes have changed. */
public final class Checksum {

	/** SHA-1 of bytes 32 to the end, stored at 12..31. */
	public static void fixSignature(byte[] dex) {
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			md.update(dex, 32, dex.length - 32);
			// The 20-byte digest is written straight into the header at offset 12.
			md.digest(dex, 12, 20);
		} catch (NoSuchAlgorithmException | DigestException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Adler32 of bytes 12 to the end, stored little-endian at 8..11. */
	public static void fixChecksum(byte[] dex) {
		Adler32 adler = new Adler32();
		adler.update(dex, 12, dex.length - 12);
		int value = (int) adler.getValue();
		for (int i = 0; i < 4; i++) {
			dex[8 + i] = (byte) (value >>> (8 * i));
		}
	}
}
