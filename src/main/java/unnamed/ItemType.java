/*
 * Lists every dex section kind with its map_list type code and item alignment; fromType maps a
 * code read from the file back to its constant.
 */
package unnamed;

/** Dex map item types: the type code of the map_list and the alignment of the section. */
public enum ItemType {
    /**
     * MapItemTable sizes its arrays by values().length and indexes them by ordinal, so every
     * constant has a slot whether or not the file has that section.
     */
    TYPE_HEADER_ITEM(0x0000, 4),
    TYPE_STRING_ID_ITEM(0x0001, 4),
    TYPE_TYPE_ID_ITEM(0x0002, 4),
    TYPE_PROTO_ID_ITEM(0x0003, 4),
    TYPE_FIELD_ID_ITEM(0x0004, 4),
    TYPE_METHOD_ID_ITEM(0x0005, 4),
    TYPE_CLASS_DEF_ITEM(0x0006, 4),
    TYPE_CALL_SITE_ID_ITEM(0x0007, 4),
    TYPE_METHOD_HANDLE_ITEM(0x0008, 4),
    TYPE_MAP_LIST(0x1000, 4),
    TYPE_TYPE_LIST(0x1001, 4),
    TYPE_ANNOTATION_SET_REF_LIST(0x1002, 4),
    TYPE_ANNOTATION_SET_ITEM(0x1003, 4),
    TYPE_CLASS_DATA_ITEM(0x2000, 1),
    TYPE_CODE_ITEM(0x2001, 4),
    TYPE_STRING_DATA_ITEM(0x2002, 1),
    TYPE_DEBUG_INFO_ITEM(0x2003, 1),
    TYPE_ANNOTATION_ITEM(0x2004, 1),
    TYPE_ENCODED_ARRAY_ITEM(0x2005, 1),
    TYPE_ANNOTATIONS_DIRECTORY_ITEM(0x2006, 4),
    TYPE_HIDDENAPI_CLASS_DATA_ITEM(0xF000, 4);

    /** The type code used in the map_list. */
    public final int type;
    /** The alignment of the section's items in bytes. */
    public final int alignment;

    ItemType(int type, int alignment) {
        this.type = type;
        this.alignment = alignment;
    }

    public static ItemType fromType(int type) {
        // A linear search: 0x2001 gives TYPE_CODE_ITEM, and an unlisted code throws DexException,
        // so a map_list with an unknown section cannot be read.
        for (ItemType item : values()) {
            if (item.type == type) {
                return item;
            }
        }
        throw new DexException("unknown map item type 0x" + Integer.toHexString(type));
    }
}
