/*
 * Walks the annotations directory items the map table lists and reports to the visitor every
 * offset word they hold, each with its stream position. The section's byte length is then stored
 * in the table.
 */
package unnamed;

public final class AnnotationsDirectoryScanner {
	public static void scan(DexStream in, MapItemTable map, IndexVisitor visitor) {
		int offset = map.offsetOf(ItemType.TYPE_ANNOTATIONS_DIRECTORY_ITEM);

		if (offset > 0) {
			in.seek(offset);

			in.align(ItemType.TYPE_ANNOTATIONS_DIRECTORY_ITEM.alignment);
			int number = map.countOf(ItemType.TYPE_ANNOTATIONS_DIRECTORY_ITEM);
			for (int index = 0; index != number; ++index) {
				in.align(ItemType.TYPE_ANNOTATIONS_DIRECTORY_ITEM.alignment);
				// Each directory opens with one offset word, reported at once, followed by three
				// counts read in order.
				visitor.addOffset(in.getPosition(), in.readInt());
				int fieldCount = in.readInt();
				int methodCount = in.readInt();
				int parameterCount = in.readInt();

				// Each field, method and parameter record is two words: the first is skipped and
				// only the second, an offset, is reported.
				for (int field = 0; field != fieldCount; ++field) {
					in.skip(4);
					visitor.addOffset(in.getPosition(), in.readInt());
				}
				for (int method = 0; method != methodCount; ++method) {
					in.skip(4);
					visitor.addOffset(in.getPosition(), in.readInt());
				}
				for (int parameter = 0; parameter != parameterCount; ++parameter) {
					in.skip(4);
					visitor.addOffset(in.getPosition(), in.readInt());
				}
			}

			map.setSize(ItemType.TYPE_ANNOTATIONS_DIRECTORY_ITEM, in.getPosition() - offset);
		}
	}
}
