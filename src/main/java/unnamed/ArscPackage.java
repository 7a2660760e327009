package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class ArscPackage
{

    private List types;
    private List names;
    private String signature;
    int tag;
    private List items;
    ArscFile context;

    /**
     * Field order matters. After the header size, two ints, the signature and four more ints come
     * the rest of the header (headerSize - 284 bytes) and two string pools. The first (type names)
     * fills names and the second (key names) fills types.
     */
    public ArscPackage(BinaryReader reader, ArscFile context)
        throws IOException
    {
        types = new ArrayList();
        names = new ArrayList();
        items = new ArrayList();
        this.context = context;
        int headerSize = reader.readShort();
        reader.readInt();
        reader.readInt();
        signature = reader.readString(128);
        reader.readInt();
        reader.readInt();
        reader.readInt();
        reader.readInt();
        reader.skipBytes(headerSize - 284);
        StringPool MetaStrId = StringPool.read(reader);
        StringPool MetaStrLog = StringPool.read(reader);
        int size = MetaStrId.size();
        for(int i = 0; i < size; i++)
            this.names.add(MetaStrId.getString(i));

        size = MetaStrLog.size();
        for(int i = 0; i < size; i++)
            types.add(MetaStrLog.getString(i));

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

    public final String getSignature()
    {
        return signature;
    }

    public final int getItemCount()
    {
        return items.size();
    }

    public final String getType(int i)
    {
        return (String)types.get(i);
    }

    public final String getName(int i)
    {
        return (String)names.get(i);
    }
}
