/*
 * Walks encoded annotations, arrays and values in a DexStream, either skipping them or copying
 * them into a ByteBuilder. skipValue and copyValue read a tag byte whose low five bits select the
 * value type and whose high three bits give a size argument, then recurse through arrays and
 * nested annotations. When copying, each annotation element's index and every string value's index
 * are replaced through the pool's indexMap if it has an entry. All other bytes pass through
 * unchanged.
 */
package unnamed;

public final class EncodedValueUtil {

    public static void skipAnnotation(DexStream in) {
        // The layout is a varint, an element count, and then one varint plus one encoded value per
        // element.
        int typeIndex = in.readVarint();
        int size = in.readVarint();

        for (int index = 0; index != size; ++index) {
            int itemIndex = in.readVarint();
            skipValue(in);
        }
    }

    public static void copyAnnotation(DexStream in, ByteBuilder out,
            DexStringPool pool) {
        // The leading varint is re-emitted as uleb128 without remapping; only the element indices
        // below pass through indexMap.
        out.appendUleb128(in.readVarint());
        int size = in.readVarint();
        out.appendUleb128(size);

        for (int index = 0; index != size; ++index) {
            int value = in.readVarint();
            // A missing key yields null, so an index with no mapping is written as it was read.
            Integer newValue = pool.indexMap.get(value);
            if (newValue != null) {
                out.appendUleb128(newValue);
            } else {
                out.appendUleb128(value);
            }
            copyValue(in, out, pool);
        }
    }

    /** Copies an encoded array item, remapping its string values. */
    public static void copyArray(DexStream in, ByteBuilder out, DexStringPool pool) {
        int size = in.readVarint();
        out.appendUleb128(size);
        for (int index = 0; index != size; ++index) {
            copyValue(in, out, pool);
        }
    }

    public static void skipValue(DexStream in) {
        byte tagValue = in.readByte();
        // The & 0xff stops sign extension: the tag byte 0xE0 gives argument 7, whereas -32 >> 5
        // would give -1. For example, tag 0x23 gives type bits 0x03 and argument 1.
        ValueType valueType = ValueType.fromValue((byte) (tagValue & 0x1f));
        int argument = (tagValue & 0xff) >> 5;

        switch (valueType) {
        // A byte payload is always one byte, whatever the argument says.
        case VALUE_BYTE:
            in.skip(1);
            break;
        case VALUE_SHORT:
        case VALUE_CHAR:
        case VALUE_INT:
        case VALUE_FLOAT:
            // Sized payloads take argument + 1 bytes, so from 1 to 8 bytes.
            in.skip(argument + 1);
            break;
        case VALUE_LONG:
        case VALUE_DOUBLE:
            in.skip(argument + 1);
            break;
        case VALUE_STRING:
        case VALUE_TYPE:
        case VALUE_FIELD:
        case VALUE_METHOD:
        case VALUE_ENUM:
            in.skip(argument + 1);
            break;
        case VALUE_ARRAY:
            int size = in.readVarint();
            for (int index = 0; index != size; ++index) {
                skipValue(in);
            }
            break;
        case VALUE_ANNOTATION:
            skipAnnotation(in);
            break;
        // Boolean and null have no payload bytes after the tag.
        case VALUE_BOOLEAN:
            break;
        case VALUE_NULL:
            break;
        }
    }

    private static void copyValue(DexStream in, ByteBuilder out, DexStringPool pool) {
        byte tagValue = in.readByte();
        ValueType valueType = ValueType.fromValue((byte) (tagValue & 0x1f));
        // The string tag is held back because its size argument can change once the index is
        // remapped; every other tag is copied as read.
        if (valueType != ValueType.VALUE_STRING) {
            out.append(tagValue);
        }
        int argument = (tagValue & 0xff) >> 5;

        switch (valueType) {
        case VALUE_BYTE: {
            out.append(in.readByte());
            break;
        }
        case VALUE_SHORT:
        case VALUE_CHAR:
        case VALUE_INT:
        case VALUE_FLOAT: {
            out.append(in.readBytes(1 + argument));
            break;
        }
        case VALUE_LONG:
        case VALUE_DOUBLE: {
            out.append(in.readBytes(1 + argument));
            break;
        }
        case VALUE_STRING: {
            // Only string indices are remapped here. Type, field, method and enum payloads are
            // copied byte for byte.
            // The index is an (argument + 1)-byte uint; the tag is written with its new width.
            int value = LebCodec.decodeUint(in.readBytes(1 + argument));
            Integer newValue = pool.indexMap.get(value);
            byte[] index = LebCodec.encodeUint(newValue != null ? newValue : value);
            // If encodeUint returns two bytes, the argument bits become 1, so type bits t produce
            // the tag (1 << 5) | t.
            out.append((byte) ((index.length - 1) << 5 | tagValue & 0x1f));
            out.append(index);
            break;
        }
        case VALUE_TYPE:
        case VALUE_FIELD:
        case VALUE_METHOD:
        case VALUE_ENUM:
            out.append(in.readBytes(1 + argument));
            break;
        case VALUE_ARRAY:
            // The array length is re-emitted as uleb128 before its elements are copied
            // recursively.
            int size = in.readVarint();
            out.appendUleb128(size);
            for (int index = 0; index != size; ++index) {
                copyValue(in, out, pool);
            }

            break;
        case VALUE_ANNOTATION:
            copyAnnotation(in, out, pool);
            break;
        case VALUE_BOOLEAN:
            break;
        case VALUE_NULL:
            break;
        }
    }
}
