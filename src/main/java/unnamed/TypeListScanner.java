/*
 * Finds the byte length of the type_list section by reading through it.
 */
package unnamed;

/** Walks the type_list items to measure the section. */
public final class TypeListScanner {
    public static void scan(DexStream in, MapItemTable map) {
        int offset = map.offsetOf(ItemType.TYPE_TYPE_LIST);
        if (offset > 0) {
            in.seek(offset);
            for (int index = 0; index != map.countOf(ItemType.TYPE_TYPE_LIST); ++index) {
                in.align(ItemType.TYPE_TYPE_LIST.alignment);
                // Each list is a 4-byte count followed by that many 2-byte type indexes, aligned
                // before each list.
                in.skip(in.readInt() * 2);
            }
            map.setSize(ItemType.TYPE_TYPE_LIST, in.position() - offset);
        }
    }
}
