/*
 * Reads two-byte little-endian numbers: bytes 34 12 give 0x1234.
 */
package unnamed;

public final class ShortReader {
    /** The unsigned little-endian 16-bit value at offset. */
    public static int read(byte[] bytes, int offset) {
        return (bytes[offset] & 0xff) | (bytes[offset + 1] & 0xff) << 8;
    }
}
