package unnamed;

import java.util.TreeSet;

/** A set of ints; after finish() its values are in values[], ascending. */
public final class IndexSet {
    private TreeSet<Integer> set = new TreeSet<Integer>();
    public int[] values;

    public void add(int value) {
        set.add(value);
    }

    public void finish() {
        values = new int[set.size()];
        int i = 0;
        for (int value : set) {
            values[i++] = value;
        }
        set = null;
    }
}
