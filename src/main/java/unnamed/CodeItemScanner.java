/*
 * Walks every code item of a dex image through a DexStream. For each one it records the position
 * and value of the debug info offset with the IndexVisitor. When a set is given, it also records
 * the position and index of every string operand in the instructions and adds the index to the
 * set. The section's offset and item count come from the MapItemTable, and the section's byte
 * length is written back to it after the walk. Try items are skipped, and catch handler lists are
 * read only to step past them.
 */
package unnamed;

public final class CodeItemScanner {
    public static void processCodeItems(DexStream out, MapItemTable mapItemTable, IndexVisitor offsetManager, IndexSet stringItems) {
        int sectionOffset = mapItemTable.offsetOf(ItemType.TYPE_CODE_ITEM);
        // A zero offset means there is no code section, and nothing is read or changed.
        if (sectionOffset > 0) {
            out.seek(sectionOffset);
            out.align(ItemType.TYPE_CODE_ITEM.alignment);
            int itemCount = mapItemTable.countOf(ItemType.TYPE_CODE_ITEM);
            for (int item = 0; item != itemCount; item++) {
                out.align(ItemType.TYPE_CODE_ITEM.alignment);
                // registers_size, ins_size and outs_size are not needed
                out.skip(6);
                int triesSize = out.readShort();
                // Arguments are evaluated left to right, so the recorded position is that of the
                // debug info offset field, taken before readInt moves past it.
                offsetManager.addOffset(out.position(), out.readInt());
                // The instruction count is given in 16-bit code units; doubling it gives bytes.
                int insnsLength = out.readInt() * 2;
                int insnsStart = out.position();
                // Without a set, the instructions are skipped without being scanned.
                if (stringItems != null) {
                    byte[] insns = out.readBytes(insnsLength);
                    int length = insns.length;
                    int offset = 0;
                    while (offset != length) {
                        try {
                            Opcode opcode = Opcode.fromByte(insns[offset]);
                            if (opcode == null) {
                                System.err.println("Unknown opcode address: " + offset + " " + ((int) insns[offset]));
                                break;
                            }
                            // Widths are counted in code units, while offset counts bytes.
                            int width = opcode.format.bytes / 2;
                            if (opcode == Opcode.NOP) {
                                // payload pseudo-instructions carry their own size
                                switch (insns[offset + 1]) {
                                    // The second byte of the unit picks the payload kind; 0 is a
                                    // plain nop and keeps the format's width.
                                    case 0:
                                        break;
                                    case 1:
                                        // Each payload adds one unit when it starts at an odd code
                                        // unit. For example, a packed-switch with 3 targets at
                                        // byte 20 (unit 10) gets 0 + 3 * 2 + 4 = 10 units, which
                                        // moves offset by 20 bytes.
                                        width = (offset / 2) % 2;
                                        width += (ShortReader.read(insns, offset + 2) * 2) + 4;
                                        break;
                                    case 2:
                                        width = (offset / 2) % 2;
                                        // Keys and targets take 4 units per entry, plus 2 header
                                        // units.
                                        width += (ShortReader.read(insns, offset + 2) * 4) + 2;
                                        break;
                                    case 3:
                                        width = (offset / 2) % 2;
                                        // Element width times element count gives bytes, rounded
                                        // up to whole units, plus 4 header units.
                                        width += ((ShortReader.read(insns, offset + 2) * ShortReader.read(insns, offset + 4)) + 1) / 2;
                                        width += 4;
                                        break;
                                    default:
                                        // An unknown payload kind gets width 0 and is rejected by
                                        // the check below.
                                        width = 0;
                                        break;
                                }
                            } else if (opcode.kind == OpcodeKind.string) {
                                // The string index operand sits one unit after the opcode; the
                                // jumbo form adds the high 16 bits from the unit after that.
                                int stringIndex = ShortReader.read(insns, offset + 2);
                                if (insns[offset] == 0x1b) {
                                    stringIndex |= ShortReader.read(insns, offset + 4) << 16; // const-string/jumbo
                                }
                                // The recorded position is relative to the whole stream: the
                                // instructions' start plus the operand's byte offset.
                                offsetManager.addStringIndex(insnsStart + offset + 2, stringIndex);
                                stringItems.add(stringIndex);
                            }
                            // Rejects a zero width, which would loop forever, and any width that
                            // runs past the end of the instructions.
                            if (width <= 0 || width * 2 > length - offset) {
                                throw new IllegalStateException("Invalid instruction width " + width + " at offset " + offset);
                            }
                            offset += width * 2;

                        } catch (Exception e) {
                            throw DexException.wrap(e, "Error occured at code address " + (offset * 2));
                        }
                    }
                } else {
                    out.skip(insnsLength);
                }
                if (triesSize > 0) {
                    // skip the try items, then walk the encoded catch handler list
                    out.align(4);
                    // Each try item is 8 bytes.
                    out.seek(out.position() + (triesSize * 8));
                    int handlerListSize = out.readUleb128();
                    int handlerIndex = 0;
                    while (handlerIndex < handlerListSize) {
                        try {
                            // A negative size means that many type and address pairs followed by a
                            // catch-all address; zero means the catch-all address alone.
                            int handlerSize = out.readSleb128();
                            int pairCount = handlerSize < 0 ? handlerSize * -1 : handlerSize;
                            for (int pair = 0; pair < pairCount; pair++) {
                                out.readUleb128();
                                out.readUleb128();
                            }
                            if (handlerSize <= 0) {
                                out.readUleb128();
                            }
                            handlerIndex++;
                        } catch (Exception e) {
                            throw DexException.wrap(e, "Error while reading EncodedCatchHandler at index " + handlerIndex);
                        }
                    }
                }
            }
            // The recorded size runs from the section start to the end of the last item's
            // instructions or handler list.
            mapItemTable.setSize(ItemType.TYPE_CODE_ITEM, out.position() - sectionOffset);
            return;
        }
    }
}
