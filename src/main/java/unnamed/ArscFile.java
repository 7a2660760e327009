/*
 * Holds a resource table as raw bytes and parses it once. The global pool is copied into the
 * editable strings list, and each package chunk is parsed by ArscPackage, whose string values are
 * stored in stringPool. Other values are edited through setValue, which patches the raw bytes at a
 * stored offset. toBytes places a pool rebuilt from strings between the unchanged bytes before and
 * after the old pool, then corrects the total length.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A resources.arsc held as its raw bytes: the global string pool is edited as a list and rebuilt
 * on save, other values are patched in place at their absolute offsets.
 */
public final class ArscFile implements ValueCallback {
    private final byte[] data;
    private final StringPool pool;
    /**
     * poolStart and poolEnd bound the old pool bytes that toBytes replaces.
     */
    private final int poolStart;
    private final int poolEnd;
    private final List packages = new ArrayList();
    public final List strings = new ArrayList();
    /** Indexed by global string index: the last TYPE_STRING value that uses the string, or null. */
    public final ItemState[] stringPool;

    private ArscFile(byte[] data) throws IOException {
        this.data = data;
        BinaryReader reader = new BinaryReader(data);
        // A first short other than 2 rejects the data as not a table chunk.
        if (reader.readShort() != 2) {
            throw new IOException("Not a resource table");
        }
        // The second short is the table header size, so the global pool starts right after that
        // header.
        poolStart = reader.readShort();
        reader.seek(poolStart);
        pool = StringPool.read(reader);
        poolEnd = reader.getPosition();
        pool.copyTo(strings);
        stringPool = new ItemState[strings.size()];
        // If nothing follows the pool, tag becomes 0 and no package is read.
        int tag = reader.remaining() > 0 ? reader.readShort() : 0;
        while (tag == 0x0200) {
            ArscPackage pkg = new ArscPackage(reader, this);
            packages.add(pkg);
            // The loop goes on only while the last package leaves a tag of 0x0200.
            tag = pkg.tag;
        }
    }

    /** Reads the whole stream and closes it. */
    public static ArscFile parse(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1;) {
                out.write(buf, 0, n);
            }
            return new ArscFile(out.toByteArray());
        } finally {
            in.close();
        }
    }

    public static byte[] toBytes(ArscFile arsc) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(arsc.data, 0, arsc.poolStart);
        arsc.pool.writeStrings(StringArrays.toArray(arsc.strings), new LittleEndianWriter(out));
        out.write(arsc.data, arsc.poolEnd, arsc.data.length - arsc.poolEnd);
        byte[] bytes = out.toByteArray();
        // Writes the new total length little-endian into bytes 4 to 7; a 1000-byte result stores
        // E8 03 00 00.
        for (int i = 0; i < 4; i++) {
            bytes[4 + i] = (byte) (bytes.length >>> 8 * i);
        }
        return bytes;
    }

    public int getPackageCount() {
        return packages.size();
    }

    public ArscPackage getPackage(int i) {
        return (ArscPackage) packages.get(i);
    }

    public int size() {
        return strings.size();
    }

    public String getString(int i) {
        return (String) strings.get(i);
    }

    public void setString(int i, String s) {
        strings.set(i, s);
    }

    public String getDescription(int i) {
        return getString(i);
    }

    @Override
    public void setValue(int value, int offset) {
        // A value of 0x01020304 at offset 10 sets bytes 10 to 13 to 04 03 02 01; toBytes carries
        // these bytes over.
        for (int i = 0; i < 4; i++) {
            data[offset + i] = (byte) (value >>> 8 * i);
        }
    }
}
