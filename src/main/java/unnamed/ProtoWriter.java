package unnamed;

/** proto_id items: shorty string index and parameters offset. */
public final class ProtoWriter {
    public static void write(DexStream in, MapItemTable map, IndexVisitor visitor) {
        in.seek(map.offsetOf(ItemType.TYPE_PROTO_ID_ITEM));
        for (int index = 0; index != map.countOf(ItemType.TYPE_PROTO_ID_ITEM); ++index) {
            visitor.addTypeIndex(in.position(), in.readInt());
            in.skip(4); // return_type_idx
            visitor.addIndex(in.position(), in.readInt());
        }
    }
}
