package unnamed;

public class ClassWriter {
    /** Walks the encoded_array_items (static values, call site arguments) to measure the section. */
    public static void write(DexStream in, MapItemTable map, IndexVisitor visitor) {
        int offset = map.offsetOf(ItemType.TYPE_ENCODED_ARRAY_ITEM);
        if (offset > 0) {
            in.seek(offset);
            for (int index = 0; index != map.countOf(ItemType.TYPE_ENCODED_ARRAY_ITEM); ++index) {
                int size = in.readUleb128();
                for (int value = 0; value != size; ++value) {
                    EncodedValueUtil.skipValue(in);
                }
            }
            map.setSize(ItemType.TYPE_ENCODED_ARRAY_ITEM, in.position() - offset);
        }
    }
}
