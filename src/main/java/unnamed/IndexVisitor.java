/*
 * Gathers, while the scanners walk the file, the positions of offset fields and string index
 * fields. offsets grows by doubling and finish trims it to size; string index fields go to the
 * StringIndexTable.
 */
package unnamed;

import java.util.Arrays;

/**
 * Collects the positions of the file that hold an offset into the data section (offsets[], ~position
 * for a uleb128 offset), and in strings the positions that hold a string index.
 */
public final class IndexVisitor {
    public int[] offsets = new int[64];
    public int size;
    public final StringIndexTable strings = new StringIndexTable();

    /** Records the uint offset field at position; 0 means no item and is not recorded. */
    public void addOffset(int position, int value) {
        if (value != 0) {
            add(position);
        }
    }

    /** Records a uleb128 offset field at position. */
    public void addUlebOffset(int position) {
        // Stored as its complement, so it is negative and readers can tell it from a uint field:
        // position 100 is stored as -101.
        add(~position);
    }

    /** Records the string index field at position. */
    public void addStringIndex(int position, int index) {
        strings.add(position, index);
    }

    private void add(int position) {
        if (size == offsets.length) {
            offsets = Arrays.copyOf(offsets, size * 2);
        }
        offsets[size++] = position;
    }

    public void finish() {
        offsets = Arrays.copyOf(offsets, size);
    }
}
