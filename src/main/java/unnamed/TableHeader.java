package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class TableHeader
{

    private List types;
    private List names;
    private String signature;
    int tag;
    private List items;
    ArscTable context;

    /**
     * Field order matters. After 2 skipped bytes, two ints, the signature and four more ints come
     * two string pools. The first fills types and the second fills names.
     */
    public TableHeader(BinaryReader reader, ArscTable context)
        throws IOException
    {
        types = new ArrayList();
        names = new ArrayList();
        items = new ArrayList();
        this.context = context;
        reader.skipBytes(2);
        reader.readInt();
        reader.readInt();
        signature = reader.readString(128);
        reader.readInt();
        reader.readInt();
        reader.readInt();
        reader.readInt();
        StringPool MetaStrLog = StringPool.read(reader);
        StringPool MetaStrId = StringPool.read(reader);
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
