/*
 * Parses one package chunk: its name, its type-name and key-name pools, and then the type chunks
 * that follow, each given to a Folder along with this package. Entries reach key names through
 * getKeyName and the owning ArscFile through context.
 */
package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class ArscPackage
{

    private List keyNames;
    private List typeNames;
    private String packageName;
    /**
     * The last chunk type read; ArscFile reads it to decide whether another package follows.
     */
    int tag;
    private List items;
    ArscFile context;

    /**
     * Field order matters. After the header size, two ints, the package name and four more ints come
     * the rest of the header (headerSize - 284 bytes) and two string pools. The first fills
     * typeNames and the second keyNames.
     */
    public ArscPackage(BinaryReader reader, ArscFile context)
        throws IOException
    {
        keyNames = new ArrayList();
        typeNames = new ArrayList();
        items = new ArrayList();
        this.context = context;
        // The header size is counted from the chunk start, so it covers the type short that the
        // caller has already read.
        int headerSize = reader.readShort();
        reader.readInt();
        reader.readInt();
        packageName = reader.readString(128);
        reader.readInt();
        reader.readInt();
        reader.readInt();
        reader.readInt();
        // The 284 bytes read so far are 2 + 2 + 8 + 256 + 16; a header size of 288 skips 4 bytes,
        // and one below 284 makes skipBytes throw.
        reader.skipBytes(headerSize - 284);
        StringPool typePool = StringPool.read(reader);
        StringPool keyPool = StringPool.read(reader);
        int size = typePool.size();
        for(int i = 0; i < size; i++)
            this.typeNames.add(typePool.getString(i));

        size = keyPool.size();
        for(int i = 0; i < size; i++)
            keyNames.add(keyPool.getString(i));

        // tag is read only once. The loop ends when tag stops being 514 or the reader is
        // exhausted; tag is package-visible, and each Folder receives this header.
        tag = reader.readShort();
        while(tag == 514 && reader.remaining() > 0) 
            items.add(new Folder(reader, this));
    }

    public final Folder getItem(int i)
    {
        return (Folder)items.get(i);
    }

    public final String getPackageName()
    {
        return packageName;
    }

    public final int getItemCount()
    {
        return items.size();
    }

    public final String getKeyName(int i)
    {
        return (String)keyNames.get(i);
    }

    public final String getTypeName(int i)
    {
        return (String)typeNames.get(i);
    }
}
