/*
 * Converts between ints and their shortest little-endian byte form, least significant byte first.
 * For arrays of 1 to 4 bytes, decodeUint and encodeUint are inverses.
 */
package unnamed;

/** Little-endian unsigned values of 1 to 4 bytes, as encoded values hold them. */
public final class LebCodec {
    public static int decodeUint(byte[] bytes) {
        int value = 0;
        for (int i = bytes.length - 1; i >= 0; i--) {
            // For example, {0x34, 0x12} gives 0x1234.
            value = value << 8 | (bytes[i] & 0xff);
        }
        return value;
    }

    /** The fewest bytes that hold value. */
    public static byte[] encodeUint(int value) {
        int length = 1;
        // 0 still takes one byte and a negative value always takes four; 0x1234 gives {0x34,
        // 0x12}.
        while (length < 4 && (value >>> (length * 8)) != 0) {
            length++;
        }
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            bytes[i] = (byte) (value >>> (i * 8));
        }
        return bytes;
    }
}
