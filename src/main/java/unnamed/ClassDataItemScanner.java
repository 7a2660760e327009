/*
 * Walks every class data item in a dex and reports where each method's code offset is stored, then
 * records the section's size in the map. On return the stream sits just past the last item.
 */
package unnamed;

public final class ClassDataItemScanner {
	public static void scan(DexStream in, MapItemTable map, IndexVisitor visitor) {
		// Unlike the other scanners there is no offset check, so the map must hold a class data
		// section.
		in.seek(map.offsetOf(ItemType.TYPE_CLASS_DATA_ITEM));

		in.align(ItemType.TYPE_CLASS_DATA_ITEM.alignment);
		int number = map.countOf(ItemType.TYPE_CLASS_DATA_ITEM);
		// Values are only read to advance the stream. Fields are index and flag pairs, and methods
		// add a code offset, whose position goes to the visitor.
		for (int index = 0; index != number; ++index) {
			in.align(ItemType.TYPE_CLASS_DATA_ITEM.alignment);
			// Four counts begin each item; with counts 1, 0, 2, 0 it reads one field pair and two
			// method triples.
			int staticFieldNumber = in.readVarint();
			int instanceFieldNumber = in.readVarint();
			int directMethodNumber = in.readVarint();
			int virtualMethodNumber = in.readVarint();

			//静态成员列表
			for (int field = 0; field < staticFieldNumber; ++field) {
				in.readVarint();//field_idx
				in.readVarint();//access_flags
			}

			//实例成员列表
			for (int field = 0; field < instanceFieldNumber; ++field) {
				in.readVarint();//field_idx
				in.readVarint();//access_flags
			}

			//直接方法列表
			for (int method = 0; method < directMethodNumber; ++method) {
				in.readVarint();//method_idx
				in.readVarint();//access_flags
				// The position is taken before the read, so the visitor gets where the code
				// offset's encoding starts, not its value.
				visitor.addUlebOffset(in.getPosition());
				in.readVarint();//code_off
			}

			//虚方法列表
			for (int method = 0; method < virtualMethodNumber; ++method) {
				in.readVarint();//method_idx
				in.readVarint();//access_flags
				visitor.addUlebOffset(in.getPosition());
				in.readVarint();//code_off
			}
		}
		// The size is measured from the section start to where the last class data item ends.
		int size = in.getPosition() - map.offsetOf(ItemType.TYPE_CLASS_DATA_ITEM);
		map.setSize(ItemType.TYPE_CLASS_DATA_ITEM, size);
	}
}
