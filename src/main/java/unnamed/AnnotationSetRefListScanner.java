/*
 * Walks annotation set ref lists the same way as the set items: each aligned list gives a count
 * and then offset words, and each word's position and value go to the visitor. No section size is
 * written to the table here.
 */
package unnamed;

public final class AnnotationSetRefListScanner {
	public static void scan(DexStream in, MapItemTable map, IndexVisitor visitor) {
		int offset = map.offsetOf(ItemType.TYPE_ANNOTATION_SET_REF_LIST);
		if (offset > 0) {
			in.seek(offset);

			in.align(ItemType.TYPE_ANNOTATION_SET_REF_LIST.alignment);
			int number = map.countOf(ItemType.TYPE_ANNOTATION_SET_REF_LIST);
			for (int index = 0; index != number; ++index) {
				in.align(ItemType.TYPE_ANNOTATION_SET_REF_LIST.alignment);
				int size = in.readInt();
				for (int group = 0; group != size; ++group) {
					visitor.addOffset(in.getPosition(), in.readInt());
				}
			}
		}
	}
}
