/*
 * Holds, per section kind and indexed by ordinal, the offset and count read from the map_list,
 * plus a size the walkers may set. sizeOf computes a size when none was set, and shiftOffsets
 * moves later sections by a byte delta.
 */
package unnamed;

/** The sections of the dex file as its map_list gives them, with the sizes the walkers measured. */
public final class MapItemTable {
    private final int[] offsets = new int[ItemType.values().length];
    private final int[] counts = new int[ItemType.values().length];
    private final int[] sizes = new int[ItemType.values().length];

    /** Reads the map_list the header points to. */
    public void read(DexStream in) {
        // Offset 52 in the header holds map_off.
        in.seek(52);
        int mapOffset = in.readInt();
        in.seek(mapOffset);
        int number = in.readInt();
        // -1 marks every size as unmeasured until setSize is called. Offsets and counts are only
        // overwritten for the kinds the map_list lists.
        java.util.Arrays.fill(sizes, -1);
        for (int index = 0; index != number; ++index) {
            ItemType type = ItemType.fromType(in.readShort());
            // Skips the 2 unused bytes of each 12-byte entry.
            in.skip(2);
            counts[type.ordinal()] = in.readInt();
            offsets[type.ordinal()] = in.readInt();
        }
    }

    /** The section's offset, 0 if the file has none (or for the header). */
    public int offsetOf(ItemType type) {
        return offsets[type.ordinal()];
    }

    public int countOf(ItemType type) {
        return counts[type.ordinal()];
    }

    /** The measured size, else the map_list's own size, else the distance to the next section. */
    public int sizeOf(ItemType type) {
        int size = sizes[type.ordinal()];
        if (size >= 0) {
            return size;
        } else if (type == ItemType.TYPE_MAP_LIST) {
            // A map_list with 18 entries is 4 + 12 × 18 = 220 bytes.
            return 4 + 12 * countOf(type);
        }
        ItemType next = nextSection(type);
        // The last section has no next one, so it gets 0.
        return next == null ? 0 : offsetOf(next) - offsetOf(type);
    }

    public void setSize(ItemType type, int size) {
        sizes[type.ordinal()] = size;
    }

    /** The section that follows type in the file, or null. */
    public ItemType nextSection(ItemType type) {
        ItemType next = null;
        for (ItemType item : ItemType.values()) {
            int offset = offsetOf(item);
            // Only sections present in the file count, and the nearest offset above wins.
            if (countOf(item) > 0 && offset > offsetOf(type) && (next == null || offset < offsetOf(next))) {
                next = item;
            }
        }
        return next;
    }

    /** Moves the sections that start after min by shift. */
    public void shiftOffsets(int shift, int min) {
        for (int i = 0; i != offsets.length; i++) {
            // Strictly after: with min 0x200 and shift 8, a section at 0x300 moves to 0x308, while
            // one at 0x200 stays.
            if (offsets[i] > min) {
                offsets[i] += shift;
            }
        }
    }
}
