/*
 * Walks the class definition items, reporting to the visitor the position and value of each offset
 * or string-index field it reads, and then records the section size in the map.
 */
package unnamed;

public final class ClassDefItemScanner {
	public static void scan(DexStream in, MapItemTable map, IndexVisitor visitor) {
		int offset = map.offsetOf(ItemType.TYPE_CLASS_DEF_ITEM);
		// An offset of 0 means no class definitions, so nothing is read.
		if (offset > 0) {
			in.seek(offset);

			in.align(ItemType.TYPE_CLASS_DEF_ITEM.alignment);
			int number = map.countOf(ItemType.TYPE_CLASS_DEF_ITEM);
			for (int index = 0; index != number; ++index) {
				// After the three skipped 4-byte fields, five values are read, and only the second
				// goes to addStringIndex.
				in.skip(4 * 3);
				// Each position is taken before its readInt, so it points at the 4-byte field the
				// value came from.
				visitor.addOffset(in.getPosition(), in.readInt());
				visitor.addStringIndex(in.getPosition(), in.readInt());
				visitor.addOffset(in.getPosition(), in.readInt());

				visitor.addOffset(in.getPosition(), in.readInt());
				visitor.addOffset(in.getPosition(), in.readInt());
			}
		}
		map.setSize(ItemType.TYPE_CLASS_DEF_ITEM, in.getPosition() - offset);
	}
}
