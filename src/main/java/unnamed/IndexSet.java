/*
 * Collects distinct ints in the order they are first added. The HashSet rejects repeats while the
 * growing buffer keeps the order, and values holds a trimmed copy only after finish.
 */
package unnamed;

import java.util.Arrays;

/**
 * A set of ints kept in insertion order; finish() puts them in values.
 */
public final class IndexSet {
    private final java.util.HashSet seen = new java.util.HashSet();
    private int[] buffer = new int[16];
    public int count;
    public int[] values;

    /** Returns true when the index was not in the set yet. */
    public boolean add(int index) {
        if (!seen.add(Integer.valueOf(index))) {
            return false;
        }
        if (count == buffer.length) {
            buffer = Arrays.copyOf(buffer, count * 2);
        }
        buffer[count++] = index;
        return true;
    }

    public void finish() {
        // Adds made after finish are not in values until finish runs again.
        values = Arrays.copyOf(buffer, count);
    }
}
