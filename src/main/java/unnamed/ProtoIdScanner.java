/*
 * Walks proto_id items and reports the shorty string index and the parameters offset, each with
 * its own file position, to the visitor.
 */
package unnamed;

/** proto_id items: shorty string index and parameters offset. */
public final class ProtoIdScanner {
    public static void scan(DexStream in, MapItemTable map, IndexVisitor visitor) {
        in.seek(map.offsetOf(ItemType.TYPE_PROTO_ID_ITEM));
        for (int index = 0; index != map.countOf(ItemType.TYPE_PROTO_ID_ITEM); ++index) {
            // Java evaluates arguments left to right, so the position is taken before readInt
            // moves past the field.
            visitor.addStringIndex(in.position(), in.readInt());
            in.skip(4); // return_type_idx
            visitor.addOffset(in.position(), in.readInt());
        }
    }
}
