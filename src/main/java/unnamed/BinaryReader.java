/*
 * Every read and skip goes through need, which checks bounds before moving, so a request that is
 * too long or negative throws EOFException and leaves the position unchanged. seek sets the
 * position without a check, and a later read past the end throws.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;

/**
 * Reads little-endian values from a byte array; the position is absolute within the array.
 */
public final class BinaryReader {
    private final byte[] data;
    /**
     * Absolute offset of the next byte; starts at 0.
     */
    private int pos;

    public BinaryReader(byte[] data) {
        this.data = data;
    }

    /**
     * Returns the old position and moves past n bytes; with pos 10 and n 4 it returns 10 and
     * leaves pos at 14.
     */
    private int need(int n) throws IOException {
        if (n < 0 || pos + n > data.length) {
            throw new EOFException("Unexpected end of data at " + pos);
        }
        int p = pos;
        pos += n;
        return p;
    }

    public byte readByte() throws IOException {
        return data[need(1)];
    }

    public short readShort() throws IOException {
        int p = need(2);
        // Bytes 34 12 give 0x1234; the cast keeps the sign, so FF FF gives -1.
        return (short) ((data[p] & 0xff) | (data[p + 1] & 0xff) << 8);
    }

    public int readInt() throws IOException {
        int p = need(4);
        return (data[p] & 0xff) | (data[p + 1] & 0xff) << 8 | (data[p + 2] & 0xff) << 16 | (data[p + 3] & 0xff) << 24;
    }

    public void skipBytes(int n) throws IOException {
        need(n);
    }

    public void skipByte() throws IOException {
        need(1);
    }

    public void skipShort() throws IOException {
        need(2);
    }

    public void skipInt() throws IOException {
        need(4);
    }

    /** Skips the 4-byte chunk size that follows a chunk's type and header size. */
    public void skipRecordHeader() throws IOException {
        need(4);
    }

    public int getPosition() {
        return pos;
    }

    public void seek(int position) {
        pos = position;
    }

    public int remaining() {
        return data.length - pos;
    }

    /**
     * A zero-length buffer reads nothing and does not move the position.
     */
    public void readFully(byte[] buf) throws IOException {
        System.arraycopy(data, need(buf.length), buf, 0, buf.length);
    }

    public int[] readIntArray(int count) throws IOException {
        // The count is checked against the remaining bytes before allocating, so a huge count from
        // the data throws and nothing is allocated.
        if (count < 0 || count > remaining() / 4) {
            throw new EOFException("Bad array length " + count);
        }
        int[] values = new int[count];
        for (int i = 0; i < count; i++) {
            values[i] = readInt();
        }
        return values;
    }

    /** Reads nChars UTF-16LE chars (2 * nChars bytes); the string ends at the first NUL. */
    public String readString(int nChars) throws IOException {
        StringBuilder sb = new StringBuilder();
        boolean ended = false;
        // All nChars are read even after the NUL, so the position always moves by 2 * nChars, and
        // any chars after the first NUL are dropped.
        for (int i = 0; i < nChars; i++) {
            char c = (char) readShort();
            if (c == 0) {
                ended = true;
            } else if (!ended) {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
