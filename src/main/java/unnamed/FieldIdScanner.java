/*
 * Walks the field_id table and hands the visitor each item's name_idx together with the file
 * offset it was read from.
 */
package unnamed;

/** field_id items: the name string index. */
public final class FieldIdScanner {
    public static void scan(DexStream in, MapItemTable map, IndexVisitor visitor) {
        in.seek(map.offsetOf(ItemType.TYPE_FIELD_ID_ITEM));
        for (int index = 0; index != map.countOf(ItemType.TYPE_FIELD_ID_ITEM); ++index) {
            in.skip(4); // class_idx, type_idx
            visitor.addStringIndex(in.position(), in.readInt());
        }
    }
}
