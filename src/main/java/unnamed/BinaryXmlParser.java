/*
 * Turns the chunks of an Android binary XML file into pull-parser events. open reads the whole
 * stream into memory and checks the file header. Each next call then walks chunk by chunk, taking
 * in the string pool and namespace starts, and returns on a start tag, end tag or text. Namespaces
 * live in two parallel lists whose size at each depth is kept in nsCounts and cut back after the
 * matching end tag. Names and texts are kept as pool indexes and resolved in the getters.
 */
package unnamed;

import android.util.TypedValue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * A pull parser over binary XML, giving XmlPullParser events; attribute values stay typed
 * (Res_value type and data).
 */
public final class BinaryXmlParser {
    private BinaryReader reader;
    private StringPool pool;
    /**
     * -1 after open, so the first next returns START_DOCUMENT without reading a chunk.
     */
    private int event;
    private int depth;
    /**
     * nsCounts[d] is the namespace list size after the start tag at depth d; index 0 stays 0.
     */
    private int[] nsCounts = new int[16];
    private final List nsPrefixes = new ArrayList();
    private final List nsUris = new ArrayList();
    private int nsIndex;
    private int nameIndex;
    private int textIndex;
    /** Five ints per attribute: namespace, name, raw value, type, data. */
    private int[] attributes = new int[0];

    public void open(InputStream in) throws IOException {
        open(in, null);
    }

    /** A non-null pool is used for all strings instead of the one in the file. */
    public void open(InputStream in, StringPool stringPool) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1;) {
            out.write(buf, 0, n);
        }
        reader = new BinaryReader(out.toByteArray());
        // The first int holds chunk type 3 and header size 8 as one little-endian value; the
        // skipped int is the file size.
        if (reader.readInt() != 0x00080003) {
            throw new IOException("Not a binary XML file");
        }
        reader.skipInt();
        // A pool given here takes precedence, and the file's own pool is then read only to move
        // past it.
        pool = stringPool;
        event = -1;
        depth = 0;
        nsPrefixes.clear();
        nsUris.clear();
    }

    public void close() {
        reader = null;
        pool = null;
    }

    public int next() throws IOException {
        if (event == -1) {
            return event = XmlPullParser.START_DOCUMENT;
        }
        // Bindings are dropped one call after the end tag, so getters on the END_TAG event still
        // see the namespaces of that element.
        if (event == XmlPullParser.END_TAG) {
            depth--;
            while (nsUris.size() > nsCounts[depth]) {
                nsUris.remove(nsUris.size() - 1);
                nsPrefixes.remove(nsPrefixes.size() - 1);
            }
        }
        // Fewer than 8 bytes left, as after the last chunk, ends the document.
        while (reader.remaining() >= 8) {
            int start = reader.getPosition();
            int type = reader.readShort() & 0xffff;
            int ext = start + reader.readShort();
            int end = start + reader.readInt();
            // A header under 8 bytes or a chunk ending before its header could keep seek(end) from
            // moving forward, so both throw.
            if (end < ext || ext < start + 8) {
                throw new IOException("Bad chunk at " + start);
            }
            // Fields are read from the end of the chunk header, so a header larger than expected
            // is skipped.
            reader.seek(ext);
            switch (type) {
            case 0x0001:
                reader.seek(start);
                StringPool filePool = StringPool.read(reader);
                if (pool == null) {
                    pool = filePool;
                }
                break;
            case 0x0100:
                // Pushes the prefix and uri indexes; chunk types not listed, the namespace end
                // among them, fall through to seek(end) and are skipped.
                nsPrefixes.add(Integer.valueOf(reader.readInt()));
                nsUris.add(Integer.valueOf(reader.readInt()));
                break;
            case 0x0102:
                nsIndex = reader.readInt();
                nameIndex = reader.readInt();
                int attrStart = reader.readShort(), attrSize = reader.readShort(), count = reader.readShort();
                // attrStart and attrSize set each attribute's offset and stride; with 20 and 20,
                // the second attribute is read at ext + 40.
                attributes = new int[count * 5];
                for (int i = 0; i < count; i++) {
                    reader.seek(ext + attrStart + i * attrSize);
                    attributes[i * 5] = reader.readInt();
                    attributes[i * 5 + 1] = reader.readInt();
                    attributes[i * 5 + 2] = reader.readInt();
                    // Skips the value's size and reserved byte; the type byte is stored unsigned.
                    reader.skipBytes(3);
                    attributes[i * 5 + 3] = reader.readByte() & 0xff;
                    attributes[i * 5 + 4] = reader.readInt();
                }
                // Grows the array before depth would run past it, from 16 slots to 32 when depth
                // reaches 16.
                if (++depth == nsCounts.length) {
                    nsCounts = Arrays.copyOf(nsCounts, depth * 2);
                }
                nsCounts[depth] = nsUris.size();
                reader.seek(end);
                return event = XmlPullParser.START_TAG;
            case 0x0103:
                nsIndex = reader.readInt();
                nameIndex = reader.readInt();
                reader.seek(end);
                return event = XmlPullParser.END_TAG;
            case 0x0104:
                textIndex = reader.readInt();
                reader.seek(end);
                return event = XmlPullParser.TEXT;
            }
            reader.seek(end);
        }
        return event = XmlPullParser.END_DOCUMENT;
    }

    private String string(int index) {
        // A negative index, which the file uses for "no string", gives null.
        return index < 0 ? null : pool.getString(index);
    }

    private String prefixOf(int uriIndex) {
        // Searches the newest binding first, so an inner redeclaration wins; a negative uri index
        // gives null.
        for (int i = nsUris.size() - 1; i >= 0 && uriIndex >= 0; i--) {
            if (((Integer) nsUris.get(i)).intValue() == uriIndex) {
                return string(((Integer) nsPrefixes.get(i)).intValue());
            }
        }
        return null;
    }

    public String getPrefix() {
        return prefixOf(nsIndex);
    }

    public String getName() {
        return string(nameIndex);
    }

    public int getDepth() {
        return depth;
    }

    public String getText() {
        return string(textIndex);
    }

    /** The number of namespaces declared on the elements from the root down to depth. */
    public int getNamespaceCount(int depth) {
        return nsCounts[depth];
    }

    public String getNamespacePrefix(int i) {
        return string(((Integer) nsPrefixes.get(i)).intValue());
    }

    public String getNamespaceUri(int i) {
        return string(((Integer) nsUris.get(i)).intValue());
    }

    public int getAttributeCount() {
        return attributes.length / 5;
    }

    public String getAttributeName(int i) {
        return string(attributes[i * 5 + 1]);
    }

    public String getAttributePrefix(int i) {
        return prefixOf(attributes[i * 5]);
    }

    public int getAttributeType(int i) {
        return attributes[i * 5 + 3];
    }

    public int getAttributeData(int i) {
        return attributes[i * 5 + 4];
    }

    /** The pool index of a string value (type 3), else of the raw value text (-1 if none). */
    public int getAttributeStringIndex(int i) {
        return attributes[i * 5 + 3] == TypedValue.TYPE_STRING ? attributes[i * 5 + 4] : attributes[i * 5 + 2];
    }

    public String getAttributeValue(int i) {
        return string(getAttributeStringIndex(i));
    }
}
