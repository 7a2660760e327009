/*
 * A cursor over the bytes of a DexRewriter, shared by all reads and writes: each call starts at
 * the current position and moves it past what it handled. Only Java's array bounds checks limit
 * the position.
 */
package unnamed;

/** Reads and writes the rewriter's current bytes (DexRewriter.bytes) at a position, little-endian. */
public final class DexStream {
    private final DexRewriter owner;
    private int position;

    public DexStream(DexRewriter owner) {
        this.owner = owner;
    }

    public void seek(int position) {
        this.position = position;
    }

    public void skip(int count) {
        position += count;
    }

    /** Moves forward to a multiple of alignment. */
    public void align(int alignment) {
        position = Alignment.align(position, alignment);
    }

    public int position() {
        return position;
    }

    public int getPosition() {
        return position();
    }

    public byte readByte() {
        return owner.bytes[position++];
    }

    public byte[] readBytes(int count) {
        byte[] bytes = new byte[count];
        System.arraycopy(owner.bytes, position, bytes, 0, count);
        position += count;
        return bytes;
    }

    /** An unsigned 16-bit value. */
    public int readShort() {
        int value = ShortReader.read(owner.bytes, position);
        position += 2;
        return value;
    }

    public int readInt() {
        // The low 16 bits come first: bytes 01 00 02 00 give 0x00020001.
        return readShort() | readShort() << 16;
    }

    /**
     * Takes seven bits per byte, low groups first, until a byte with its high bit clear, which is
     * non-negative as a signed byte; E5 8E 26 gives 624485.
     */
    public int readUleb128() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            byte b = readByte();
            value |= (b & 0x7f) << shift;
            if (b >= 0) {
                return value;
            }
        }
    }

    public int readVarint() {
        return readUleb128();
    }

    public int readSleb128() {
        int start = position;
        int value = readUleb128();
        // Sign-extends from the top bit actually read: the single byte 0x7f gives 127 unsigned and
        // -1 here.
        int bits = (position - start) * 7;
        return bits < 32 ? value << (32 - bits) >> (32 - bits) : value;
    }

    public void skipLeb128() {
        while (readByte() < 0) {
        }
    }

    public void write(byte[] bytes) {
        write(bytes, 0, bytes.length);
    }

    public void write(byte[] bytes, int offset, int count) {
        System.arraycopy(bytes, offset, owner.bytes, position, count);
        position += count;
    }

    public void writeShort(short value) {
        // Little-endian: low byte first.
        owner.bytes[position++] = (byte) value;
        owner.bytes[position++] = (byte) (value >> 8);
    }

    public void writeInt(int value) {
        writeShort((short) value);
        writeShort((short) (value >> 16));
    }

    /** Writes value as a uleb128 of exactly length bytes, as the field it replaces. */
    public void writeUleb128(int value, int length) {
        // Writes length - 1 bytes with the continuation bit set, then the last byte, so the field
        // keeps its size: value 5 with length 2 becomes 85 00.
        for (int i = 1; i < length; i++) {
            owner.bytes[position++] = (byte) (value & 0x7f | 0x80);
            value >>>= 7;
        }
        // A value still wider than 7 bits after those groups cannot fit in length bytes.
        if ((value & ~0x7f) != 0) {
            throw new DexException("offset does not fit its uleb128 field at " + position);
        }
        owner.bytes[position++] = (byte) value;
    }
}
