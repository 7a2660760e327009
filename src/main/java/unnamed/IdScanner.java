/*
 * Walks the string_id, type_id and call_site_id sections in turn. It passes each 4-byte field to
 * the visitor with its own position, as offsets, or as string indexes for type_ids.
 */
package unnamed;

/** string_id items and call_site_id items (an offset each), type_id items (a string index each). */
public final class IdScanner {
    public static void scan(DexStream in, MapItemTable map, IndexVisitor visitor) {
        in.seek(map.offsetOf(ItemType.TYPE_STRING_ID_ITEM));
        // A missing section has count 0, so its loop records nothing.
        for (int index = 0; index != map.countOf(ItemType.TYPE_STRING_ID_ITEM); ++index) {
            visitor.addOffset(in.position(), in.readInt());
        }
        in.seek(map.offsetOf(ItemType.TYPE_TYPE_ID_ITEM));
        for (int index = 0; index != map.countOf(ItemType.TYPE_TYPE_ID_ITEM); ++index) {
            visitor.addStringIndex(in.position(), in.readInt());
        }
        in.seek(map.offsetOf(ItemType.TYPE_CALL_SITE_ID_ITEM));
        for (int index = 0; index != map.countOf(ItemType.TYPE_CALL_SITE_ID_ITEM); ++index) {
            visitor.addOffset(in.position(), in.readInt());
        }
    }
}
