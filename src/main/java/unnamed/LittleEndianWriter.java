/*
 * Writes ints, shorts, chars and byte arrays to a stream in little-endian order, least significant
 * byte first. It does this by splitting each value into single bytes on a DataOutputStream, whose
 * own multi-byte writes are big-endian.
 */
package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class LittleEndianWriter {
    protected DataOutputStream out;

    public LittleEndianWriter(OutputStream os) {
        out = new DataOutputStream(os);
    }

    public void close() throws IOException {
        out.close();
    }

    /**
     * For example, 0x12345678 is written as the bytes 78 56 34 12.
     */
    public void writeInt(int i) throws IOException {
        out.writeByte(i & 0xff);
        out.writeByte((i >>> 8) & 0xff);
        out.writeByte((i >>> 16) & 0xff);
        out.writeByte((i >>> 24) & 0xff);
    }

    /**
     * The short is sign-extended to int before shifting, and the 0xff mask keeps only its high
     * byte, so (short)0xFFFE gives FE FF.
     */
    public void writeShort(short s) throws IOException {
        out.writeByte(s & 0xff);
        out.writeByte((s >>> 8) & 0xff);
    }

    public void writeBytes(byte[] bytes) throws IOException {
        out.write(bytes, 0, bytes.length);
    }

    /**
     * Each char becomes two bytes, low byte first, with no length or terminator added.
     */
    public void writeChars(char[] chars) throws IOException {
        for (char c : chars) {
            out.writeByte(c & 0xff);
            out.writeByte((c >>> 8) & 0xff);
        }
    }
    
    public void writeInts(int[] values) throws IOException {
        for (int value : values) {
            writeInt(value);
        }
    }

    public void writeZeroByte() throws IOException {
        out.writeByte(0);
    }
}
