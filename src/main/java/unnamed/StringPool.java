/*
 * Parses a resource string pool into a String array and rebuilds the chunk from it. read decodes
 * every string through the offsets table and keeps the flags, style offsets and style bytes
 * untouched; writeStrings later emits a fresh 28-byte header, the offsets and the string data,
 * then the saved style data. The UTF-8 flag read from the input decides the encoding both ways.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * A ResStringPool chunk: UTF-8 (flag 0x100) or UTF-16 strings; the style spans are kept as read.
 */
public final class StringPool {
    private static final int UTF8_FLAG = 0x100;
    private String[] strings;
    private int flags;
    private int[] styleOffsets;
    private byte[] styles;

    /** Reads the whole chunk, type included, and leaves the reader at the chunk's end. */
    public static StringPool read(BinaryReader reader) throws IOException {
        int start = reader.getPosition();
        if (reader.readShort() != 1) {
            throw new IOException("No string pool at " + start);
        }
        // Offsets in the header count from the chunk start; seeking to start + headerSize skips
        // any header fields beyond those read here.
        int headerSize = reader.readShort();
        int size = reader.readInt();
        int count = reader.readInt();
        int styleCount = reader.readInt();
        StringPool pool = new StringPool();
        pool.flags = reader.readInt();
        int stringsStart = start + reader.readInt();
        int stylesStart = start + reader.readInt();
        reader.seek(start + headerSize);
        int[] offsets = reader.readIntArray(count);
        pool.styleOffsets = reader.readIntArray(styleCount);
        pool.strings = new String[count];
        boolean utf8 = (pool.flags & UTF8_FLAG) != 0;
        for (int i = 0; i < count; i++) {
            reader.seek(stringsStart + offsets[i]);
            if (utf8) {
                // A UTF-8 entry carries two lengths, the UTF-16 length and then the byte length;
                // only the second is needed to decode.
                readLength8(reader);
                byte[] bytes = new byte[readLength8(reader)];
                reader.readFully(bytes);
                pool.strings[i] = new String(bytes, StandardCharsets.UTF_8);
            } else {
                int len = reader.readShort() & 0xffff;
                // A set high bit means a second unit follows: 0x8001 then 0x0000 gives 65536.
                if ((len & 0x8000) != 0) {
                    len = (len & 0x7fff) << 16 | reader.readShort() & 0xffff;
                }
                char[] chars = new char[len];
                for (int j = 0; j < len; j++) {
                    chars[j] = (char) reader.readShort();
                }
                pool.strings[i] = new String(chars);
            }
        }
        // Style data runs from its start to the chunk's end; with no styles the array is empty, so
        // the read below takes nothing.
        pool.styles = new byte[styleCount == 0 ? 0 : start + size - stylesStart];
        reader.seek(stylesStart);
        reader.readFully(pool.styles);
        // Seeking to start + size leaves the reader at the chunk's end whatever padding follows
        // the last string.
        reader.seek(start + size);
        return pool;
    }

    private static int readLength8(BinaryReader reader) throws IOException {
        int len = reader.readByte() & 0xff;
        // One byte holds up to 127; above that the high bit is set and 15 bits span two bytes, so
        // 0x81 0x2C reads as 300.
        return (len & 0x80) == 0 ? len : (len & 0x7f) << 8 | reader.readByte() & 0xff;
    }

    public int size() {
        return strings.length;
    }

    public String getString(int i) {
        return strings[i];
    }

    public void setString(int i, String s) {
        strings[i] = s;
    }

    public void copyTo(List list) {
        for (String s : strings) {
            list.add(s);
        }
    }

    /** Writes the pool chunk with the given strings, which become the pool's strings. */
    public void writeStrings(String[] newStrings, LittleEndianWriter writer) throws IOException {
        strings = newStrings;
        boolean utf8 = (flags & UTF8_FLAG) != 0;
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        LittleEndianWriter out = new LittleEndianWriter(body);
        int[] offsets = new int[strings.length];
        for (int i = 0; i < strings.length; i++) {
            offsets[i] = body.size();
            String s = strings[i];
            // The UTF-8 form writes the UTF-16 length, the byte length, the bytes and one zero
            // byte; the UTF-16 form writes its length, the chars and a zero char.
            if (utf8) {
                byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
                writeLength8(body, s.length());
                writeLength8(body, bytes.length);
                out.writeBytes(bytes);
                out.writeZeroByte();
            } else {
                if (s.length() > 0x7fff) {
                    out.writeShort((short) (0x8000 | s.length() >>> 16));
                }
                out.writeShort((short) s.length());
                out.writeChars(s.toCharArray());
                out.writeShort((short) 0);
            }
        }
        while (body.size() % 4 != 0) {
            out.writeZeroByte();
        }
        // 28 header bytes plus 4 per string offset and per style offset, so 3 strings and no
        // styles put the string data at 40.
        int stringsStart = 28 + 4 * (strings.length + styleOffsets.length);
        writer.writeShort((short) 1);
        writer.writeShort((short) 28);
        writer.writeInt(stringsStart + body.size() + styles.length);
        writer.writeInt(strings.length);
        writer.writeInt(styleOffsets.length);
        writer.writeInt(flags);
        writer.writeInt(stringsStart);
        // A stylesStart of 0 marks a pool without styles; otherwise the saved style bytes follow
        // the string data directly.
        writer.writeInt(styleOffsets.length == 0 ? 0 : stringsStart + body.size());
        writer.writeInts(offsets);
        writer.writeInts(styleOffsets);
        writer.writeBytes(body.toByteArray());
        writer.writeBytes(styles);
    }

    private static void writeLength8(ByteArrayOutputStream out, int len) {
        // Mirrors readLength8: 300 is written as 0x81 then 0x2C, since write keeps only the low 8
        // bits of its argument.
        if (len > 0x7f) {
            out.write(0x80 | len >>> 8);
        }
        out.write(len);
    }
}
