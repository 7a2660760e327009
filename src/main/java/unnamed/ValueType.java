/*
 * Maps dex encoded_value type codes to named constants.
 */
package unnamed;

/** The value types of an encoded_value, from the low five bits of its tag. */
public enum ValueType {
    VALUE_BYTE(0x00), VALUE_SHORT(0x02), VALUE_CHAR(0x03), VALUE_INT(0x04), VALUE_LONG(0x06),
    VALUE_FLOAT(0x10), VALUE_DOUBLE(0x11), VALUE_STRING(0x17), VALUE_TYPE(0x18), VALUE_FIELD(0x19),
    VALUE_METHOD(0x1a), VALUE_ENUM(0x1b), VALUE_ARRAY(0x1c), VALUE_ANNOTATION(0x1d), VALUE_NULL(0x1e),
    VALUE_BOOLEAN(0x1f);

    public final byte value;

    ValueType(int value) {
        this.value = (byte) value;
    }

    /**
     * Expects the tag already masked to its low five bits: tag 0x37 must be passed as 0x17, giving
     * VALUE_STRING; a code that matches nothing throws DexException.
     */
    public static ValueType fromValue(byte value) {
        for (ValueType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        throw new DexException("unknown encoded value type 0x" + Integer.toHexString(value));
    }
}
