/*
 * Formats a byte as two lowercase hex digits, masking first so 0xff gives "ff".
 */
package unnamed;

public final class HexFormat {
    /** Two hex digits of a byte. */
    public static String toHex(byte b) {
        return String.format("%02x", b & 0xff);
    }
}
