/*
 * Loads a whole binary XML stream into memory, parses its string pool, and can print the document
 * or write it back. The original bytes are kept for printing, while write emits the marker, a new
 * total length, the rebuilt pool and the bytes that followed the old pool.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A binary XML file split into its string pool and the bytes after the pool.
 */
public final class XmlChunk {
    public StringPool stringPool;
    public byte[] trailingBytes;
    private byte[] original;

    public static XmlChunk read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1;) {
            out.write(buf, 0, n);
        }
        XmlChunk chunk = new XmlChunk();
        chunk.original = out.toByteArray();
        BinaryReader reader = new BinaryReader(chunk.original);
        if (reader.readInt() != 0x00080003) {
            throw new IOException("Not a binary XML file");
        }
        // The second int is the total length, which write recomputes, so it is not kept.
        reader.skipInt();
        chunk.stringPool = StringPool.read(reader);
        // Everything after the pool, up to the end of the data, is kept unchanged.
        chunk.trailingBytes = new byte[reader.remaining()];
        reader.readFully(chunk.trailingBytes);
        return chunk;
    }

    /** The document as text, with the strings of the (possibly edited) pool. */
    public String getXml() {
        return XmlPrinter.toXml(new ByteArrayInputStream(original), stringPool);
    }

    public String getName() {
        return getXml();
    }

    public void write(LittleEndianWriter writer) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        java.util.List strings = new java.util.ArrayList();
        stringPool.copyTo(strings);
        stringPool.writeStrings(StringArrays.toArray(strings), new LittleEndianWriter(body));
        writer.writeInt(0x00080003);
        // The length includes these 8 header bytes: a 120-byte pool and 500 trailing bytes give
        // 628.
        writer.writeInt(8 + body.size() + trailingBytes.length);
        writer.writeBytes(body.toByteArray());
        writer.writeBytes(trailingBytes);
    }
}
