/*
 * Parses one type block of a resource table from a BinaryReader. The constructor skips fixed
 * header fields and keeps a type-name index. It then builds ArscConfig entries from the same
 * reader for as long as the tag read into the shared ArscPackage equals 513. The first other tag
 * is left in header.tag, and names and paths resolve through the package's type-name table.
 */
package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class Folder {
    
    private int nameIndex;
    private List entries = new ArrayList();
    ArscPackage header;
    
    public Folder(BinaryReader reader, ArscPackage tableHeader) throws IOException {
        header = tableHeader;
        reader.skipBytes(2);
        reader.skipRecordHeader();
        // The stored byte is one-based: a byte of 1 gives index 0.
        nameIndex = reader.readByte() - 1;
        reader.skipBytes(3);
        // An int count comes first, and that many 4-byte values after it are skipped.
        reader.skipBytes(reader.readInt() * 4);
        header.tag = reader.readShort();
        // Read entries while the tag marks a file entry (0x0201)
        while (header.tag == 513) {
            entries.add(new ArscConfig(reader, this));
            // Stopping at the end of input avoids reading a short past it, and header.tag then
            // still holds 513.
            if (reader.remaining() <= 0) break;
            header.tag = reader.readShort();
        }
    }
    
    public int getEntryCount() {
        return entries.size();
    }
    
    public ArscConfig getEntry(int position) {
        return (ArscConfig)entries.get(position);
    }
    
    public String getName() {
        return header.getTypeName(nameIndex);
    }
    
    public StringBuffer getPath() {
        return new StringBuffer(header.getPackageName()).append("/").append(header.getTypeName(nameIndex));
    }
}
