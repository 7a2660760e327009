/*
 * Decodes the dex's strings in string_id order into entries, and remap re-encodes them sorted by
 * value. The constructor must read the map table first, since every offset and count comes from
 * it, and it writes the string data size back into that table. remap builds ids, bytes and
 * indexMap together from one sort, so all three always describe the same order.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The string pool: entries by string index, and after remap() the pool sorted anew as string_id
 * items (ids) and string data (bytes), with indexMap from each old index to its new one.
 */
public final class DexStringPool {
    private final MapItemTable map;
    public List<StringEntry> entries = new ArrayList<StringEntry>();
    /**
     * Null until remap runs. It maps each position in the unsorted entries list to that entry's
     * position in the sorted one.
     */
    public Map<Integer, Integer> indexMap;
    public byte[] ids;
    public byte[] bytes;

    public DexStringPool(DexStream in, MapItemTable map) {
        this.map = map;
        map.read(in);
        int start = map.offsetOf(ItemType.TYPE_STRING_DATA_ITEM);
        int end = start;
        int number = map.countOf(ItemType.TYPE_STRING_ID_ITEM);
        for (int index = 0; index != number; ++index) {
            // Each string_id item is a 4-byte offset into string data.
            in.seek(map.offsetOf(ItemType.TYPE_STRING_ID_ITEM) + index * 4);
            in.seek(in.readInt());
            // The ULEB128 length counts UTF-16 chars, not bytes, so the loop reads one to three
            // bytes for each char.
            char[] chars = new char[in.readUleb128()];
            for (int i = 0; i != chars.length; i++) {
                int b = in.readByte() & 0xff;
                if (b < 0x80) {
                    chars[i] = (char) b;
                } else if (b < 0xe0) {
                    chars[i] = (char) ((b & 0x1f) << 6 | in.readByte() & 0x3f);
                } else {
                    chars[i] = (char) ((b & 0x0f) << 12 | (in.readByte() & 0x3f) << 6 | in.readByte() & 0x3f);
                }
            }
            entries.add(new StringEntry(new String(chars)));
            // position is now at the terminating zero byte, so +1 makes end the first byte past
            // this string.
            end = Math.max(end, in.position() + 1);
        }
        map.setSize(ItemType.TYPE_STRING_DATA_ITEM, end - start);
    }

    /** Sorts the pool by string value and encodes it for the string data section's offset. */
    public void remap() {
        List<StringEntry> sorted = new ArrayList<StringEntry>(entries);
        // Collections.sort is stable, so entries with equal text keep their previous relative
        // order.
        Collections.sort(sorted, new Comparator<StringEntry>() {
            public int compare(StringEntry a, StringEntry b) {
                return a.value.compareTo(b.value);
            }
        });
        // Keyed by identity, so two entries with equal text keep their own old indices.
        Map<StringEntry, Integer> oldIndex = new java.util.IdentityHashMap<StringEntry, Integer>();
        for (int i = 0; i != entries.size(); i++) {
            oldIndex.put(entries.get(i), i);
        }
        indexMap = new HashMap<Integer, Integer>();
        ids = new byte[sorted.size() * 4];
        ByteBuilder data = new ByteBuilder();
        int base = map.offsetOf(ItemType.TYPE_STRING_DATA_ITEM);
        for (int i = 0; i != sorted.size(); i++) {
            indexMap.put(oldIndex.get(sorted.get(i)), i);
            // Example: with base 0x1000, a first string "ab" takes 4 bytes (length, two chars,
            // zero), so the second offset is 0x1004. Offsets are stored little-endian.
            int offset = base + data.size();
            for (int b = 0; b != 4; b++) {
                ids[i * 4 + b] = (byte) (offset >> (b * 8));
            }
            String value = sorted.get(i).value;
            data.appendUleb128(value.length());
            for (int c = 0; c != value.length(); c++) {
                char ch = value.charAt(c);
                // A zero char takes the two-byte form C0 80, so the only zero byte is the
                // terminator. For example, 'é' (0xE9) becomes C3 A9.
                if (ch != 0 && ch < 0x80) {
                    data.append((byte) ch);
                } else if (ch < 0x800) {
                    data.append((byte) (0xc0 | ch >> 6));
                    data.append((byte) (0x80 | ch & 0x3f));
                } else {
                    data.append((byte) (0xe0 | ch >> 12));
                    data.append((byte) (0x80 | ch >> 6 & 0x3f));
                    data.append((byte) (0x80 | ch & 0x3f));
                }
            }
            data.append((byte) 0);
        }
        entries = sorted;
        bytes = data.toByteArray();
    }
}
