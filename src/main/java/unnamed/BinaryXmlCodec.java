/*
 * Loads a binary XML buffer into an XmlChunk, hands its string pool out as a list, and writes the
 * document back with the strings replaced by new texts. load must run before name or writeTo,
 * because both read the document that load sets.
 */
package unnamed;

import bin.editor.Exporter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

/**
 * Encodes text as binary XML.
 */
public final class BinaryXmlCodec implements Exporter {
    private XmlChunk document;

    @Override
    public final String name() {
        return document.getXml();
    }

    @Override
    public final void writeTo(List texts, OutputStream output) throws IOException {
        XmlChunk document = this.document;
        LittleEndianWriter lew = new LittleEndianWriter(output);
        ByteArrayOutputStream documentOut = new ByteArrayOutputStream();
        LittleEndianWriter writer = new LittleEndianWriter(documentOut);

        document.stringPool.writeStrings(StringArrays.toArray(texts), writer);
        writer.writeBytes(document.trailingBytes);

        lew.writeInt(0x00080003);
        // The body is buffered first so its size is known here; the 8 counts the two header ints,
        // so a 100-byte body gives 108.
        lew.writeInt(8 + documentOut.size());
        lew.writeBytes(documentOut.toByteArray());
        writer.close();
    }

    /**
     * 初始化文本导出器。
     */
    @Override
    public final void load(List out, byte[] buffer) throws IOException {
        document = XmlChunk.read(new ByteArrayInputStream(buffer));
        document.stringPool.copyTo(out);
    }
}
