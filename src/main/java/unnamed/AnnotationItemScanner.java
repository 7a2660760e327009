/*
 * Walks the annotation items the map table lists, skipping each item's visibility byte and encoded
 * annotation, and stores the byte span covered back into the table as the section size.
 */
package unnamed;

public final class AnnotationItemScanner {
	public static void scan(DexStream in, MapItemTable map) {
		int offset = map.offsetOf(ItemType.TYPE_ANNOTATION_ITEM);

		// An offset of zero or below skips the whole section and leaves its size unset.
		if (offset > 0) {
			in.seek(offset);

			in.align(ItemType.TYPE_ANNOTATION_ITEM.alignment);
			int number = map.countOf(ItemType.TYPE_ANNOTATION_ITEM);
			for (int index = 0; index != number; ++index) {
				in.align(ItemType.TYPE_ANNOTATION_ITEM.alignment);
				in.skip(1); //byte visibility
				EncodedValueUtil.skipAnnotation(in);
			}

			map.setSize(ItemType.TYPE_ANNOTATION_ITEM, in.getPosition() - offset);
		}
	}
}
