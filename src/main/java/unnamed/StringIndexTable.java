/*
 * Records pairs in two parallel arrays: entry i of offsets goes with entry i of indexes.
 */
package unnamed;

import java.util.Arrays;

/** Positions in the file that hold a string index, with the index read there. */
public final class StringIndexTable {
    public int[] offsets = new int[64];
    public int[] indexes = new int[64];
    public int count;

    void add(int offset, int index) {
        // Both arrays double together when full, 64 to 128 and so on, so they always keep the same
        // length.
        if (count == offsets.length) {
            offsets = Arrays.copyOf(offsets, count * 2);
            indexes = Arrays.copyOf(indexes, count * 2);
        }
        offsets[count] = offset;
        indexes[count++] = index;
    }
}
