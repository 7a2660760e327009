/*
 * Walks the annotation set items the map table lists, aligning each one, reporting every entry's
 * stream position and offset word to the visitor, and then storing the section's byte length in
 * the table.
 */
package unnamed;

public final class AnnotationSetItemScanner {
	public static void scan(DexStream in, MapItemTable map, IndexVisitor visitor) {
		int offset = map.offsetOf(ItemType.TYPE_ANNOTATION_SET_ITEM);
		if (offset > 0) {
			in.seek(offset);

			in.align(ItemType.TYPE_ANNOTATION_SET_ITEM.alignment);
			int number = map.countOf(ItemType.TYPE_ANNOTATION_SET_ITEM);
			for (int index = 0; index != number; ++index) {
				in.align(ItemType.TYPE_ANNOTATION_SET_ITEM.alignment);
				int size = in.readInt();
				for (int group = 0; group != size; ++group) {
					// Java evaluates arguments left to right, so the position passed is where the
					// offset word starts, before readInt advances past it.
					visitor.addOffset(in.getPosition(), in.readInt());
				}
			}
			map.setSize(ItemType.TYPE_ANNOTATION_SET_ITEM, in.getPosition() - offset);
		}
	}
}
