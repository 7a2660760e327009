/*
 * Walks the debug info section named in the map table without changing it, only to learn how many
 * bytes it spans, and stores that length back as the section size. Each item is a pair of leading
 * values and a list of ULEB128 values, followed by opcodes with operands. The walk reads just
 * enough of each operand to reach the next opcode, and an item ends at opcode 0.
 */
package unnamed;

public final class DebugInfoSkipper {
    public static void processDebugItems(DexStream dexStream, MapItemTable mapItemTable) {
        int sectionOffset = mapItemTable.offsetOf(ItemType.TYPE_DEBUG_INFO_ITEM);
        // With no positive section offset nothing is read and no size is set.
        if (sectionOffset > 0) {
            dexStream.seek(sectionOffset);
            dexStream.align(ItemType.TYPE_DEBUG_INFO_ITEM.alignment);
            int itemCount = mapItemTable.countOf(ItemType.TYPE_DEBUG_INFO_ITEM);
            int item = 0;
            items:
            while (item != itemCount) {
                dexStream.align(ItemType.TYPE_DEBUG_INFO_ITEM.alignment);
                // The first value is read only to step past it; the second counts the ULEB128
                // values that follow.
                dexStream.readUleb128();
                int parameterCount = dexStream.readUleb128();
                for (int i = 0; i != parameterCount; i++) {
                    dexStream.readUleb128();
                }
                // step through the debug opcodes until the end of the sequence
                while (true) {
                    // The operand widths per opcode must agree with the debug copy in
                    // DexRewriter.write, or the measured size ends on the wrong byte.
                    int opcode = dexStream.readByte();
                    switch (opcode) {
                        case 0:
                            item++;
                            continue items;
                        case 1:
                            dexStream.readUleb128();
                            break;
                        case 2:
                            dexStream.readUleb128();
                            break;
                        case 3:
                            dexStream.skipLeb128();
                            dexStream.readUleb128();
                            dexStream.readUleb128();
                            break;
                        case 4:
                            dexStream.skipLeb128();
                            dexStream.readUleb128();
                            dexStream.readUleb128();
                            dexStream.readUleb128();
                            break;
                        case 5:
                            dexStream.skipLeb128();
                            break;
                        case 6:
                            dexStream.skipLeb128();
                            break;
                        // Opcodes 7, 8 and everything above 9 carry no operand, so only the opcode
                        // byte is consumed.
                        default:
                            switch (opcode) {
                                case 9:
                                    dexStream.readUleb128();
                                    break;
                                default:
                                    break;
                            }
                    }
                }
            }
            // The size runs from the unaligned section start to the byte after the last item's
            // closing 0.
            mapItemTable.setSize(ItemType.TYPE_DEBUG_INFO_ITEM, dexStream.position() - sectionOffset);
            return;
        }
    }
}
