/*
 * Loads a dex file into memory, records where every stored file offset and string index sits, lets
 * callers replace the strings referenced from code, and writes a consistent file back. The
 * constructor runs the section scanners over one shared DexStream. They fill the map table with
 * section offsets and sizes, the offset visitor with positions of stored offsets and string
 * references, and the index set with string indexes used by code. write remaps string indexes and
 * rebuilds the string data, annotation, encoded array and debug sections. It shifts every recorded
 * offset when a section changes length, then repairs header sizes, signature and checksum.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DexRewriter {
    /**
     * Reads and writes go through this rewriter's bytes field, so once bytes is swapped for a new
     * array the next seek and write address that array.
     */
    private DexStream out = null;
    /**
     * The whole file image; write replaces it with a new array whenever a section changes length.
     */
    public byte[] bytes;
    /**
     * Offset, size and count of each section, kept current as sections move.
     */
    private MapItemTable layout;
    private DexStringPool pool;
    /**
     * Positions of every stored file offset, bitwise complemented when the offset is
     * ULEB128-encoded, plus each string index reference with its index.
     */
    private IndexVisitor offsets;
    /**
     * String indexes found in code; their order is the order of getStrings and setStrings, and
     * write moves them to the new pool numbering.
     */
    private final IndexSet indexes;

    public DexRewriter(byte[] input) {
        this(input, (byte) 0);
    }

    /**
     * The scanners share the stream, map table and offset visitor and run in this fixed order.
     * DebugInfoSkipper sets the debug section size that write later compares against. The index
     * set is filled only by CodeItemScanner and is finished right after it.
     */
    private DexRewriter(byte[] input, byte unused) {
        this.bytes = input;
        checkMagic(this.bytes);
        this.out = new DexStream(this);
        this.layout = new MapItemTable();
        this.pool = new DexStringPool(this.out, this.layout);
        this.offsets = new IndexVisitor();
        this.out.seek(0);
        HeaderScanner.scan(this.out, this.layout, this.offsets);
        IdScanner.scan(this.out, this.layout, this.offsets);
        ProtoIdScanner.scan(this.out, this.layout, this.offsets);
        FieldIdScanner.scan(this.out, this.layout, this.offsets);
        MethodIdScanner.scan(this.out, this.layout, this.offsets);
        MethodCode.scanEncodedArrays(this.out, this.layout, this.offsets);
        AnnotationItemScanner.scan(this.out, this.layout);
        AnnotationSetItemScanner.scan(this.out, this.layout, this.offsets);
        AnnotationSetRefListScanner.scan(this.out, this.layout, this.offsets);
        AnnotationsDirectoryScanner.scan(this.out, this.layout, this.offsets);
        DebugInfoSkipper.processDebugItems(this.out, this.layout);
        this.indexes = new IndexSet();
        CodeItemScanner.processCodeItems(this.out, this.layout, this.offsets, this.indexes);
        this.indexes.finish();
        ClassDataItemScanner.scan(this.out, this.layout, this.offsets);
        TypeListScanner.scan(this.out, this.layout);
        ClassDefItemScanner.scan(this.out, this.layout, this.offsets);
        this.offsets.finish();
    }

    // Shifts every recorded offset that points past min by shiftAmount
    private void adjustOffsets(int shiftAmount, int min) {
        // An end of min + 1 keeps every value at or below min and shifts every value above it,
        // with no moved map. Example: shift 12, min 1000: a stored 1200 becomes 1212, a stored
        // 1000 stays.
        adjustOffsets(shiftAmount, min, min + 1, null);
    }

    // Offsets into the rewritten section (min, end) take the new place of their item from moved;
    // offsets from end on are shifted. Call before the bytes are moved.
    private void adjustOffsets(int shiftAmount, int min, int end, Map<Integer, Integer> moved) {
        for (int i = 0; i != this.offsets.size; i++) {
            // A negative entry is the complement of a position whose offset is ULEB128-encoded; ~
            // recovers it, e.g. ~(-201) is 200.
            boolean uleb = this.offsets.offsets[i] < 0;
            int position = uleb ? ~this.offsets.offsets[i] : this.offsets.offsets[i];
            this.out.seek(position);
            int value = uleb ? this.out.readUleb128() : this.out.readInt();
            // The old encoded length is passed on when writing, since the bytes around a stored
            // offset are not moved here.
            int length = this.out.position() - position;
            // Values from end on move by shiftAmount; values inside the section take their item's
            // new place from moved. Example: min 500, end 900, shift 16: 950 becomes 966, 600
            // becomes moved.get(600) if present, and 400 is never written.
            int newValue = value < end ? value : value + shiftAmount;
            if (value > min && value < end && moved != null && moved.get(value) != null) {
                newValue = moved.get(value);
            }
            // Nothing at or below min is rewritten, which also leaves a reference to a section's
            // very start alone; its first item keeps that start.
            if (value > min && newValue != value) {
                this.out.seek(position);
                if (uleb) {
                    this.out.writeUleb128(newValue, length);
                } else {
                    this.out.writeInt(newValue);
                }
            }
            // The position moves with the bytes that the caller shifts next, so it is recorded
            // where it will be after that copy.
            if (position > min) {
                this.offsets.offsets[i] = uleb ? ~(position + shiftAmount) : position + shiftAmount;
            }
        }
        // The map table shifts section offsets past min in the same way.
        this.layout.shiftOffsets(shiftAmount, min);
    }

    /**
     * Rejects inputs under 40 bytes and those whose first eight bytes match none of the accepted
     * magic values, listing those bytes in hex in the message.
     */
    private static void checkMagic(byte[] bs) {
        byte[] magic = new byte[8];
        System.arraycopy(bs, 0, magic, 0, 8);
        long length = bs.length;
        if (length < 40) {
            throw new RuntimeException(" is too small to be a valid dex file");
        } else if (length <= Integer.MAX_VALUE) {
            boolean validMagic = false;
            for (byte[] version : HeaderScanner.magic) {
                validMagic |= Arrays.equals(magic, version);
            }
            if (!validMagic) {
                StringBuffer stringBuffer = new StringBuffer("bad magic value:");
                for (int i = 0; i < 8; i++) {
                    stringBuffer.append(" ");
                    stringBuffer.append(HexFormat.toHex(magic[i]));
                }
                throw new RuntimeException(stringBuffer.toString());
            }
        } else {
            throw new RuntimeException(" is too large to read in");
        }

    }

    /**
     * Returns the pool string of each code-referenced index, in the index set's order, which
     * setStrings expects back.
     */
    public final List getStrings() {
        List<String> list = new ArrayList();
        for (int i : this.indexes.values) {
            list.add(this.pool.entries.get(i).value);
        }
        return list;
    }

    /**
     * With reparse, the written bytes are scanned again so the map table, pool and recorded
     * positions describe the new file. Without it, those views still hold the old layout and only
     * the index set is current.
     */
    public final void write(boolean reparse) {
        // The old size decides below between an in-place write and a resize.
        int stringDataSize = this.layout.sizeOf(ItemType.TYPE_STRING_DATA_ITEM);
        int stringDataOffset = this.layout.offsetOf(ItemType.TYPE_STRING_DATA_ITEM);
        // After remap, indexMap gives each old index its new one, and the pool's ids and bytes are
        // what get written below.
        this.pool.remap();
        for (int i = 0; i != this.indexes.values.length; i++) {
            // The index set follows the new numbering so getStrings and setStrings keep naming the
            // same entries.
            this.indexes.values[i] = this.pool.indexMap.get(this.indexes.values[i]);
        }
        StringIndexTable stringIndexes = this.offsets.strings;
        // The code section bounds decide whether a reference sits inside an instruction.
        int codeStart = this.layout.offsetOf(ItemType.TYPE_CODE_ITEM);
        int codeSize = this.layout.sizeOf(ItemType.TYPE_CODE_ITEM);
        for (int i = 0; i != stringIndexes.count; i++) {
            // The stream now stands at the stored index; the instruction's opcode is two bytes
            // earlier, before its register byte.
            this.out.seek(stringIndexes.offsets[i]);
            // outside the code, and in const-string/jumbo (opcode 0x1b), string indexes are 32 bits wide
            if (stringIndexes.offsets[i] < codeStart || stringIndexes.offsets[i] > codeStart + codeSize || this.bytes[stringIndexes.offsets[i] - 2] == 0x1b) {
                int storedIndex = this.out.readInt();
                Integer newIndex = this.pool.indexMap.get(stringIndexes.indexes[i]);
                if (newIndex != null && storedIndex != newIndex.intValue()) {
                    this.out.seek(stringIndexes.offsets[i]);
                    this.out.writeInt(newIndex.intValue());
                }
            } else {
                // references inside instructions are 16 bits wide
                int storedIndex = this.out.readShort();
                Integer newIndex = this.pool.indexMap.get(stringIndexes.indexes[i]);
                // A 16-bit operand cannot hold an index above 0xffff, so writing stops with an
                // exception rather than storing a cut value.
                if (newIndex != null && newIndex.intValue() > 0xffff) {
                    throw new DexException("string index " + newIndex + " does not fit the const-string at " + stringIndexes.offsets[i]);
                }
                if (newIndex != null && storedIndex != newIndex.intValue()) {
                    this.out.seek(stringIndexes.offsets[i]);
                    this.out.writeShort((short) newIndex.intValue());
                }
            }
        }
        // At equal length the new data overwrites the old in place and no offset moves.
        if (this.pool.bytes.length == stringDataSize) {
            this.out.seek(stringDataOffset);
            this.out.write(this.pool.bytes);
        } else {
            this.layout.setSize(ItemType.TYPE_STRING_DATA_ITEM, this.pool.bytes.length);
            ItemType next = this.layout.nextSection(ItemType.TYPE_STRING_DATA_ITEM);
            int nextOffset = this.layout.offsetOf(next);
            // growth is the following section's new start minus its current one, and is negative
            // when the strings got shorter. Example: data at 1000, 530 new bytes, next section
            // 4-aligned at 1520: align(1530, 4) is 1532, so growth is 12.
            int growth = Alignment.align(this.pool.bytes.length + stringDataOffset, next.alignment) - nextOffset;
            // Offsets are adjusted while bytes still has the old layout, since adjustOffsets reads
            // and writes at the recorded positions.
            adjustOffsets(growth, stringDataOffset);
            byte[] oldBytes = this.bytes;
            // A new Java array is zero-filled, so any gap that align steps over stays zero.
            this.bytes = new byte[(oldBytes.length + growth)];
            this.out.seek(0);
            this.out.write(oldBytes, 0, stringDataOffset);
            this.out.write(this.pool.bytes);
            this.out.align(next.alignment);
            // Copying resumes at the next section's old offset, so old padding before it is
            // replaced by the new alignment gap.
            this.out.write(oldBytes, nextOffset, oldBytes.length - nextOffset);
            // A shift that is not a multiple of 4 can misplace a later 4-aligned section, so the
            // walk finds the first such section and pads in front of it.
            if (growth % 4 != 0) {
                int sectionStart = this.layout.offsetOf(next);
                int sectionEnd = sectionStart + this.layout.sizeOf(next);
                while (true) {
                    next = this.layout.nextSection(next);
                    // The walk stops at the end of the section list or when the next section does
                    // not lie after the current one.
                    if (next == null || this.layout.offsetOf(next) <= sectionStart) {
                        break;
                    } else if (next.alignment != 4) {
                        sectionStart = this.layout.offsetOf(next);
                        sectionEnd = sectionStart + this.layout.sizeOf(next);
                    } else {
                        // padding moves the section to the first multiple of 4 at or after the
                        // previous end, and is negative when there was slack. Example: previous
                        // end 2006 and section at 2006 give 2008, so padding is 2; a section at
                        // 2010 gives -2.
                        int padding = Alignment.align(sectionEnd, 4) - this.layout.offsetOf(next);
                        int paddedStart = this.layout.offsetOf(next);
                        // min is one below the section start so that offsets pointing at the
                        // section itself shift too.
                        adjustOffsets(padding, this.layout.offsetOf(next) - 1);
                        byte[] previousBytes = this.bytes;
                        this.bytes = new byte[(padding + previousBytes.length)];
                        this.out.seek(0);
                        // Bytes are kept up to the previous section's end; the gap before
                        // paddedStart is replaced by the aligned gap.
                        this.out.write(previousBytes, 0, sectionEnd);
                        this.out.align(4);
                        this.out.write(previousBytes, paddedStart, previousBytes.length - paddedStart);
                        // the shift is now a multiple of 4: later sections keep their alignment
                        break;
                    }
                }
            }
        }
        // the string ids are written once the string data has its place
        this.out.seek(this.layout.offsetOf(ItemType.TYPE_STRING_ID_ITEM));
        this.out.write(this.pool.ids);

        // annotation items, then encoded array items (static values), are written anew
        for (ItemType section : new ItemType[] {ItemType.TYPE_ANNOTATION_ITEM, ItemType.TYPE_ENCODED_ARRAY_ITEM}) {
        // moved maps each item's old position to its place in the rebuilt section, so references
        // can follow items even when the total length is unchanged.
        Map<Integer, Integer> moved = new HashMap<Integer, Integer>();
        int annotationOffset = this.layout.offsetOf(section);
        byte[] annotationBytes = null;
        // A section offset of 0 means the section is absent, and nothing is rebuilt for it.
        if (annotationOffset > 0) {
            this.out.seek(annotationOffset);
            this.out.align(section.alignment);
            ByteBuilder byteBuilder = new ByteBuilder();
            int annotationCount = this.layout.countOf(section);
            for (int i = 0; i != annotationCount; i++) {
                this.out.align(section.alignment);
                byteBuilder.align(section.alignment);
                // Stream and builder are aligned first, so both recorded positions are aligned
                // item starts.
                moved.put(this.out.position(), annotationOffset + byteBuilder.size());
                // Encoded array items are copied whole with the pool passed for their string
                // indexes; annotation items keep their first byte as is, and the encoded
                // annotation after it is copied the same way.
                if (section == ItemType.TYPE_ENCODED_ARRAY_ITEM) {
                    EncodedValueUtil.copyArray(this.out, byteBuilder, this.pool);
                    continue;
                }
                byteBuilder.writeByte(this.out.readByte());
                EncodedValueUtil.copyAnnotation(this.out, byteBuilder, this.pool);
            }
            annotationBytes = byteBuilder.toByteArray();
        }
        if (annotationBytes != null) {
            // At equal size the section is written in place, and a shift of 0 only retargets
            // references into it through moved, since single items may still have changed length.
            if (annotationBytes.length == this.layout.sizeOf(section)) {
                this.out.seek(this.layout.offsetOf(section));
                this.out.write(annotationBytes);
                adjustOffsets(0, annotationOffset, annotationOffset + annotationBytes.length, moved);
            } else {
                // growth measures the change to the following section's start, or to the section's
                // own end when no section follows.
                ItemType next = this.layout.nextSection(section);
                int oldStart = this.layout.offsetOf(section);
                int oldEnd = oldStart + this.layout.sizeOf(section);
                int newEnd = this.layout.offsetOf(section) + annotationBytes.length;
                int nextOffset;
                if (next != null) {
                    newEnd = Alignment.align(newEnd, next.alignment);
                    nextOffset = this.layout.offsetOf(next);
                } else {
                    nextOffset = oldEnd;
                }
                int growth = newEnd - nextOffset;
                // References inside (oldStart, oldEnd) are remapped through moved, and those from
                // oldEnd on move by growth.
                adjustOffsets(growth, oldStart, oldEnd, moved);
                byte[] oldBytes = this.bytes;
                this.bytes = new byte[(oldBytes.length + growth)];
                this.out.seek(0);
                this.out.write(oldBytes, 0, this.layout.offsetOf(section));
                this.out.write(annotationBytes);
                if (next != null) {
                    this.out.align(next.alignment);
                }
                this.out.write(oldBytes, nextOffset, oldBytes.length - nextOffset);
                // The new size is set after the copy because the re-padding walk below reads
                // section sizes from the map table.
                this.layout.setSize(section, annotationBytes.length);
                if (next != null) {
                    int sectionStart = this.layout.offsetOf(next);
                    int sectionEnd = sectionStart + this.layout.sizeOf(next);
                    // re-pad the following 4-byte aligned sections
                    while (true) {
                        next = this.layout.nextSection(next);
                        if (next == null || this.layout.offsetOf(next) <= sectionStart) {
                            break;
                        } else if (next.alignment != 4) {
                            sectionStart = this.layout.offsetOf(next);
                            sectionEnd = sectionStart + this.layout.sizeOf(next);
                        } else {
                            int padding = Alignment.align(sectionEnd, 4) - this.layout.offsetOf(next);
                            int paddedStart = this.layout.offsetOf(next);
                            adjustOffsets(padding, this.layout.offsetOf(next) - 1);
                            byte[] previousBytes = this.bytes;
                            this.bytes = new byte[(padding + previousBytes.length)];
                            this.out.seek(0);
                            this.out.write(previousBytes, 0, sectionEnd);
                            this.out.align(4);
                            this.out.write(previousBytes, paddedStart, previousBytes.length - paddedStart);
                            // the shift is now a multiple of 4: later sections keep their alignment
                            break;
                        }
                    }
                }
            }
        }
        }

        // The debug section is rebuilt like the annotations, but string indexes sit inside its
        // opcode stream, so the opcodes are walked here with the operand widths DebugInfoSkipper
        // uses.
        int debugOffset = this.layout.offsetOf(ItemType.TYPE_DEBUG_INFO_ITEM);
        byte[] debugBytes = null;
        Map<Integer, Integer> moved = new HashMap<Integer, Integer>();
        if (debugOffset > 0) {
            this.out.seek(debugOffset);
            this.out.align(ItemType.TYPE_DEBUG_INFO_ITEM.alignment);
            ByteBuilder debugBuilder = new ByteBuilder();
            int debugCount = this.layout.countOf(ItemType.TYPE_DEBUG_INFO_ITEM);
            int item = 0;
            items:
            while (item != debugCount) {
                this.out.align(ItemType.TYPE_DEBUG_INFO_ITEM.alignment);
                debugBuilder.align(ItemType.TYPE_DEBUG_INFO_ITEM.alignment);
                // Maps the aligned old position to the new one, for stored offsets that point at
                // this item.
                moved.put(this.out.position(), debugOffset + debugBuilder.size());
                // The first value is read and re-encoded unchanged; the parameter count and names
                // follow.
                debugBuilder.writeUleb128(this.out.readUleb128());
                int parameterCount = this.out.readUleb128();
                debugBuilder.writeUleb128(parameterCount);
                for (int i = 0; i != parameterCount; i++) {
                    // parameter names are string indexes + 1
                    int nameIndex = this.out.readUleb128() - 1;
                    Integer newName = this.pool.indexMap.get(nameIndex);
                    debugBuilder.writeUleb128((newName != null ? newName.intValue() : nameIndex) + 1);
                }
                // copy the debug opcodes, remapping the string indexes they carry
                while (true) {
                    // Opcode bytes are copied unchanged; a 0 ends the item and counts it.
                    byte opcode = this.out.readByte();
                    debugBuilder.writeByte(opcode);
                    switch (opcode) {
                        case 0:
                            item++;
                            continue items;
                        case 1: {
                            // Operands without a string index are measured with skipLeb128 and
                            // copied as their original bytes, so their exact encoding is kept.
                            int start = this.out.position();
                            this.out.skipLeb128();
                            int length = this.out.position() - start;
                            this.out.seek(start);
                            debugBuilder.write(this.out.readBytes(length));
                            continue;
                        }
                        case 2: {
                            int start = this.out.position();
                            this.out.skipLeb128();
                            int length = this.out.position() - start;
                            this.out.seek(start);
                            debugBuilder.write(this.out.readBytes(length));
                            continue;
                        }
                        case 3: {
                            int start = this.out.position();
                            this.out.skipLeb128();
                            int length = this.out.position() - start;
                            this.out.seek(start);
                            debugBuilder.write(this.out.readBytes(length));
                            // The register is copied raw, the name index is remapped like a
                            // parameter name, and the next value is re-encoded unchanged.
                            int nameIndex = this.out.readUleb128() - 1;
                            Integer newName = this.pool.indexMap.get(nameIndex);
                            if (newName != null) {
                                debugBuilder.writeUleb128(newName.intValue() + 1);
                            } else {
                                debugBuilder.writeUleb128(nameIndex + 1);
                            }
                            debugBuilder.writeUleb128(this.out.readUleb128());
                            continue;
                        }
                        case 4: {
                            int start = this.out.position();
                            this.out.skipLeb128();
                            int length = this.out.position() - start;
                            this.out.seek(start);
                            debugBuilder.write(this.out.readBytes(length));
                            int nameIndex = this.out.readUleb128() - 1;
                            Integer newName = this.pool.indexMap.get(nameIndex);
                            if (newName != null) {
                                debugBuilder.writeUleb128(newName.intValue() + 1);
                            } else {
                                debugBuilder.writeUleb128(nameIndex + 1);
                            }
                            debugBuilder.writeUleb128(this.out.readUleb128());
                            // This opcode also carries a signature index, remapped the same way.
                            int signatureIndex = this.out.readUleb128() - 1;
                            Integer newSignature = this.pool.indexMap.get(signatureIndex);
                            if (newSignature != null) {
                                debugBuilder.writeUleb128(newSignature.intValue() + 1);
                                continue;
                            }
                            debugBuilder.writeUleb128(signatureIndex + 1);
                            continue;
                        }
                        case 5: {
                            int start = this.out.position();
                            this.out.skipLeb128();
                            int length = this.out.position() - start;
                            this.out.seek(start);
                            debugBuilder.write(this.out.readBytes(length));
                            continue;
                        }
                        case 6: {
                            int start = this.out.position();
                            this.out.skipLeb128();
                            int length = this.out.position() - start;
                            this.out.seek(start);
                            debugBuilder.write(this.out.readBytes(length));
                            continue;
                        }
                        case 9: {
                            // The operand is a string index plus 1, remapped as the names are.
                            int fileIndex = this.out.readUleb128() - 1;
                            Integer newFile = this.pool.indexMap.get(fileIndex);
                            if (newFile != null) {
                                debugBuilder.writeUleb128(newFile + 1);
                                continue;
                            }
                            debugBuilder.writeUleb128(fileIndex + 1);
                            continue;
                        }
                        // Other opcodes carry no operand, so only the byte already copied is
                        // written.
                        default:
                            continue;
                    }
                }
            }
            debugBytes = debugBuilder.toByteArray();
        }
        if (debugBytes != null) {
            // Remapped indexes can change their ULEB128 length, so the section can grow or shrink;
            // equal length is handled in place as for the annotations.
            if (debugBytes.length == this.layout.sizeOf(ItemType.TYPE_DEBUG_INFO_ITEM)) {
                this.out.seek(this.layout.offsetOf(ItemType.TYPE_DEBUG_INFO_ITEM));
                this.out.write(debugBytes);
                adjustOffsets(0, debugOffset, debugOffset + debugBytes.length, moved);
            } else {
                ItemType next = this.layout.nextSection(ItemType.TYPE_DEBUG_INFO_ITEM);
                int oldStart = this.layout.offsetOf(ItemType.TYPE_DEBUG_INFO_ITEM);
                int oldEnd = oldStart + this.layout.sizeOf(ItemType.TYPE_DEBUG_INFO_ITEM);
                int newEnd = this.layout.offsetOf(ItemType.TYPE_DEBUG_INFO_ITEM) + debugBytes.length;
                int nextOffset;
                if (next != null) {
                    newEnd = Alignment.align(newEnd, next.alignment);
                    nextOffset = this.layout.offsetOf(next);
                } else {
                    nextOffset = oldEnd;
                }
                int growth = newEnd - nextOffset;
                adjustOffsets(growth, oldStart, oldEnd, moved);
                byte[] oldBytes = this.bytes;
                this.bytes = new byte[(oldBytes.length + growth)];
                this.out.seek(0);
                this.out.write(oldBytes, 0, this.layout.offsetOf(ItemType.TYPE_DEBUG_INFO_ITEM));
                this.out.write(debugBytes);
                if (next != null) {
                    this.out.align(next.alignment);
                }
                this.out.write(oldBytes, nextOffset, oldBytes.length - nextOffset);
                this.layout.setSize(ItemType.TYPE_DEBUG_INFO_ITEM, debugBytes.length);
                if (next != null) {
                    int sectionStart = this.layout.offsetOf(next);
                    int sectionEnd = sectionStart + this.layout.sizeOf(next);
                    while (true) {
                        next = this.layout.nextSection(next);
                        if (next == null || this.layout.offsetOf(next) <= sectionStart) {
                            break;
                        } else if (next.alignment != 4) {
                            sectionStart = this.layout.offsetOf(next);
                            sectionEnd = sectionStart + this.layout.sizeOf(next);
                        } else {
                            int padding = Alignment.align(sectionEnd, 4) - this.layout.offsetOf(next);
                            int paddedStart = this.layout.offsetOf(next);
                            adjustOffsets(padding, this.layout.offsetOf(next) - 1);
                            byte[] previousBytes = this.bytes;
                            this.bytes = new byte[(padding + previousBytes.length)];
                            this.out.seek(0);
                            this.out.write(previousBytes, 0, sectionEnd);
                            this.out.align(4);
                            this.out.write(previousBytes, paddedStart, previousBytes.length - paddedStart);
                            // the shift is now a multiple of 4: later sections keep their alignment
                            break;
                        }
                    }
                }
            }
        }
        // header: file_size, then data_size computed from data_off
        this.out.seek(32);
        this.out.writeInt(this.bytes.length);
        this.out.seek(108);
        // data_size runs from the stored data_off to the end of the map list, which is taken as
        // the last section of the data area.
        int dataSize = (this.layout.offsetOf(ItemType.TYPE_MAP_LIST) + this.layout.sizeOf(ItemType.TYPE_MAP_LIST)) - this.out.readInt();
        this.out.seek(104);
        this.out.writeInt(dataSize);
        // The signature is set before the checksum because the checksum covers the signature
        // bytes.
        Checksum.fixSignature(this.bytes);
        Checksum.fixChecksum(this.bytes);
        if (reparse) {
            this.layout = new MapItemTable();
            this.pool = new DexStringPool(this.out, this.layout);
            this.offsets = new IndexVisitor();
            this.out.seek(0);
            HeaderScanner.scan(this.out, this.layout, this.offsets);
            IdScanner.scan(this.out, this.layout, this.offsets);
            ProtoIdScanner.scan(this.out, this.layout, this.offsets);
            FieldIdScanner.scan(this.out, this.layout, this.offsets);
            MethodIdScanner.scan(this.out, this.layout, this.offsets);
            MethodCode.scanEncodedArrays(this.out, this.layout, this.offsets);
            AnnotationItemScanner.scan(this.out, this.layout);
            AnnotationSetItemScanner.scan(this.out, this.layout, this.offsets);
            AnnotationSetRefListScanner.scan(this.out, this.layout, this.offsets);
            AnnotationsDirectoryScanner.scan(this.out, this.layout, this.offsets);
            DebugInfoSkipper.processDebugItems(this.out, this.layout);
            // Passing null leaves the index set alone; it already uses the new numbering.
            CodeItemScanner.processCodeItems(this.out, this.layout, this.offsets, null);
            ClassDataItemScanner.scan(this.out, this.layout, this.offsets);
            TypeListScanner.scan(this.out, this.layout);
            ClassDefItemScanner.scan(this.out, this.layout, this.offsets);
            this.offsets.finish();
        }
    }

    /**
     * Assigns strings[i] to the pool entry at the i-th index of the index set, the order
     * getStrings returns. If the lengths differ, nothing is changed. The new values reach the
     * bytes only when write runs.
     */
    public final void setStrings(String[] strings) {
        if (strings.length != this.indexes.values.length) {
            throw new RuntimeException("Dex String List Size Does Not Equal");
        }
        int i = 0;
        for (int index : this.indexes.values) {
            this.pool.entries.get(index).value = strings[i];
            i++;
        }
    }

    /**
     * Drops the file image, pool and recorded positions, after which the rewriter can no longer
     * read or write.
     */
    public final void release() {
        this.bytes = null;
        this.pool = null;
        IndexVisitor indexVisitor = this.offsets;
        indexVisitor.offsets = null;
        StringIndexTable stringIndexes = indexVisitor.strings;
        stringIndexes.offsets = null;
        stringIndexes.indexes = null;
    }
}
