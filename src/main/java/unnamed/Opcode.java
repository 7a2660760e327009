/*
 * Maps each first byte of a Dalvik instruction to its width and whether it refers to a string. The
 * mapping is built once from a digit table into a 256-entry array; fromByte looks an entry up and
 * returns null for unused bytes.
 */
package unnamed;

/** Dalvik opcodes, known only by their width and whether they refer to a string. */
public final class Opcode {
    /** Instruction formats by width in bytes. */
    public enum Format {
        UNITS1(2), UNITS2(4), UNITS3(6), UNITS4(8), UNITS5(10);

        public final int bytes;

        Format(int bytes) {
            this.bytes = bytes;
        }
    }

    // width in 16-bit code units of opcodes 0x00..0xff; 0 = unused
    private static final String WIDTHS =
            "11231231231111111112322352232112" + "21223331123332222222222222222200"
            + "00002222222222222222222222222222" + "22222222222222333330333330011111"
            + "11111111111111112222222222222222" + "22222222222222221111111111111111"
            + "11111111111111112222222222222222" + "22200000000000000000000000443322";
    private static final Opcode[] OPCODES = new Opcode[256];

    static {
        for (int i = 0; i < 256; i++) {
            // Each character is a digit, so subtracting '0' gives the width in code units.
            int width = WIDTHS.charAt(i) - '0';
            if (width != 0) {
                // Width n picks Format.values()[n - 1], so width 3 gives UNITS3 at 6 bytes. Only
                // 0x1a and 0x1b are marked as string kind.
                OPCODES[i] = new Opcode(Format.values()[width - 1],
                        i == 0x1a || i == 0x1b ? OpcodeKind.string : OpcodeKind.none);
            }
        }
    }

    public static final Opcode NOP = OPCODES[0];

    public final Format format;
    public final OpcodeKind kind;

    private Opcode(Format format, OpcodeKind kind) {
        this.format = format;
        this.kind = kind;
    }

    /** The opcode of an instruction's first byte, or null if it is unused. */
    public static Opcode fromByte(byte b) {
        // Masking turns a negative byte into 128..255, so byte -1 reads entry 255.
        return OPCODES[b & 0xff];
    }
}
