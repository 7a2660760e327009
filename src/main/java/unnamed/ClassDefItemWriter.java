package unnamed;

public final class ClassDefItemWriter {
	public static void write(DexStream in, MapItemTable map, IndexVisitor visitor) {
		int offset = map.offsetOf(ItemType.TYPE_CLASS_DEF_ITEM);
		if (offset > 0) {
			in.seek(offset);

			in.align(ItemType.TYPE_CLASS_DEF_ITEM.code);
			int number = map.countOf(ItemType.TYPE_CLASS_DEF_ITEM);
			for (int index = 0; index != number; ++index) {
				// After the three skipped 4-byte fields, five values are read, and only the second
				// goes to addTypeIndex.
				in.skip(4 * 3);
				visitor.addIndex(in.getPosition(), in.readInt());
				visitor.addTypeIndex(in.getPosition(), in.readInt());
				visitor.addIndex(in.getPosition(), in.readInt());

				visitor.addIndex(in.getPosition(), in.readInt());
				visitor.addIndex(in.getPosition(), in.readInt());
			}
		}
		map.setSize(ItemType.TYPE_CLASS_DEF_ITEM, in.getPosition() - offset);
	}
}
