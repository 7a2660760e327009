/*
 * Builds bytes for sections written anew: append doubles the backing array when full,
 * appendUleb128 encodes unsigned LEB128, and align pads with zeros. The write methods simply call
 * the append ones.
 */
package unnamed;

import java.util.Arrays;

/** A growing byte array for sections that are written anew. */
public final class ByteBuilder {
    private byte[] data = new byte[256];
    private int size;

    public void append(byte b) {
        if (size == data.length) {
            data = Arrays.copyOf(data, size * 2);
        }
        data[size++] = b;
    }

    public void append(byte[] bytes) {
        for (byte b : bytes) {
            append(b);
        }
    }

    public void appendUleb128(int value) {
        // Seven bits per byte, lowest first, with the high bit set on all but the last; 300 gives
        // AC 02, and a negative value takes five bytes.
        while ((value & ~0x7f) != 0) {
            append((byte) (value & 0x7f | 0x80));
            value >>>= 7;
        }
        append((byte) value);
    }

    public void writeByte(byte b) {
        append(b);
    }

    public void write(byte[] bytes) {
        append(bytes);
    }

    public void writeUleb128(int value) {
        appendUleb128(value);
    }

    /** Pads with zero bytes to a multiple of alignment. */
    public void align(int alignment) {
        // Alignment must be positive; a size of 5 aligned to 4 adds three zeros.
        while (size % alignment != 0) {
            append((byte) 0);
        }
    }

    public int size() {
        return size;
    }

    public byte[] toByteArray() {
        // Returns a copy, so later appends do not change it.
        return Arrays.copyOf(data, size);
    }
}
