package unnamed;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.Adler32;

public class Checksum {
    /** Puts the SHA-1 of bytes 32.. into bytes 12..31. */
    public static void fixSignature(byte[] dex) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            digest.update(dex, 32, dex.length - 32);
            System.arraycopy(digest.digest(), 0, dex, 12, 20);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    /** Puts the Adler32 of bytes 12.. into bytes 8..11, little-endian. */
    public static void fixChecksum(byte[] dex) {
        Adler32 adler = new Adler32();
        adler.update(dex, 12, dex.length - 12);
        int value = (int) adler.getValue();
        for (int i = 0; i != 4; i++) {
            dex[8 + i] = (byte) (value >> (i * 8));
        }
    }
}
