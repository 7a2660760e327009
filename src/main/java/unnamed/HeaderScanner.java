/*
 * Records the header's link and map offset fields and the offset field of every map_list entry.
 * The map_list is read at the offset that MapItemTable recorded.
 */
package unnamed;

/** The header: records its link and map offsets and the offset of each map_list entry. */
public final class HeaderScanner {
    /** The magics of dex versions 035, 037, 038 and 039. */
    public static final byte[][] magic = {
            {'d', 'e', 'x', '\n', '0', '3', '5', 0}, {'d', 'e', 'x', '\n', '0', '3', '7', 0},
            {'d', 'e', 'x', '\n', '0', '3', '8', 0}, {'d', 'e', 'x', '\n', '0', '3', '9', 0}};

    public static void scan(DexStream in, MapItemTable map, IndexVisitor visitor) {
        in.seek(48);
        // position() is taken before readInt moves past the field, so each call records where the
        // field itself lies.
        visitor.addOffset(in.position(), in.readInt()); // link_off
        visitor.addOffset(in.position(), in.readInt()); // map_off
        int mapOffset = map.offsetOf(ItemType.TYPE_MAP_LIST);
        in.seek(mapOffset);
        int number = in.readInt();
        for (int index = 0; index != number; ++index) {
            // Entries are 12 bytes (type, unused, size, then offset at +8), so entry 2's offset is
            // read at mapOffset + 36.
            in.seek(mapOffset + 4 + index * 12 + 8);
            visitor.addOffset(in.position(), in.readInt());
        }
    }
}
