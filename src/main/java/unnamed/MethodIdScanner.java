/*
 * Walks the method_id items and reports, for each, the file position and value of its name string
 * index to the visitor.
 */
package unnamed;

/** method_id items: the name string index. */
public final class MethodIdScanner {
    public static void scan(DexStream in, MapItemTable map, IndexVisitor visitor) {
        in.seek(map.offsetOf(ItemType.TYPE_METHOD_ID_ITEM));
        for (int index = 0; index != map.countOf(ItemType.TYPE_METHOD_ID_ITEM); ++index) {
            in.skip(4); // class_idx, proto_idx
            // The position is taken before readInt advances the stream, so it is where the
            // name_idx field itself sits.
            visitor.addStringIndex(in.position(), in.readInt());
        }
    }
}
