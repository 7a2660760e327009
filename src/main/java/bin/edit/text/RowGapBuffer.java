/*
 * Gap buffer of ints, one per row (columns is fixed at 1), supporting row insertion and removal
 * and adding a delta to every row from a given one onward without touching each entry. Rows live
 * in data around a gap at gapStart of length gapLength; logical rows at or past gapStart sit
 * gapLength slots further on. columnOffsets holds a boundary slot and a pending delta: slots at or
 * above the boundary store their value minus that delta. setRaw, getValue and moveGap all apply
 * this adjustment.
 */
package bin.edit.text;

import com.android.internal.util.ArrayUtils;

final class RowGapBuffer {


    private int capacity;
    private int gapStart;
    private int gapLength;
    private int[] data;
	private final int columns;
	private int[] columnOffsets;

	public RowGapBuffer() {
        columns = 1;
        capacity = 0;
        gapStart = 0;
        gapLength = capacity;

        data = null;
        columnOffsets = new int[2 * columns];
    }

    /**
     * Inverse of getValue: maps the row past the gap, then subtracts the pending delta when the
     * slot is at or past the boundary.
     */
    private void setRaw(int row, int col, int valueFromSet) {
        if (row >= gapStart) {
            row += gapLength;
        }

        int value = valueFromSet;

        if (row >= columnOffsets[col]) {
            value -= columnOffsets[col + columns];
        }

        data[row * columns + col] = value;
    }

    /**
     * Called only when the gap is empty, so the new size is at least one more than the row count.
     * The tail after the gap moves to the end of the new array, widening the gap. E.g. capacity 4
     * growing to 12 moves a 2-slot tail from slots 2..3 to 10..11, and gapLength becomes 8.
     */
    private void grow() {
        int newSize = ArrayUtils.idealIntArraySize(columns *
                (getRowCount() + 1)) / columns;
        int[] newData = new int[newSize * columns];

        int after = capacity - (gapStart + gapLength);

        if (data != null) {
            System.arraycopy(data, 0, newData, 0, columns * gapStart);
            System.arraycopy(data, (capacity - after) * columns, newData,
                    (newSize - after) * columns, after * columns);
        }

        int[] o = columnOffsets;
        for (int i = 0; i < columns; i++) {
            // A boundary at or past the gap is shifted by the growth so it stays on the same
            // stored row.
            if (o[i] >= gapStart) {
                o[i] += newSize - capacity;

                if (o[i] < gapStart) {
                    o[i] = gapStart;
                }
            }
        }

        gapLength += newSize - capacity;
        capacity = newSize;
        data = newData;
    }

    /**
     * Moves the boundary to physical slot where, folding the delta into the slots that change
     * side. E.g. with boundary 2 and delta 5, slot 3 stores 10 (value 15); moving the boundary to
     * 4 adds 5, so slot 3 holds 15 directly.
     */
    private void moveFirstGap(int where) {
        int[] o = columnOffsets;
        int[] text = data;
        int col = 0;

        if ((col == 0) && (where == o[col])) {
            return;
        }

        if (where > o[col]) {
            for (int i = o[col]; i < where; i++) {
                text[i * columns] += o[col + columns];
            }
        } else {
            for (int i = where; i < o[col]; i++) {
                text[i * columns] -= o[col + columns];
            }
        }

        o[col] = where;
    }

    private void moveGap(int where) {
        if (where == gapStart) {
            return;
        }

        // Rows just after the gap are copied down to its start. E.g. gapStart 2, gapLength 3 and
        // where 4 copy slots 5 and 6 to 2 and 3, leaving the gap at slots 4..6.
        if (where > gapStart) {
            int overhang = (where + gapLength) - (gapStart + gapLength);
            int cols = columns;
            int[] offset = columnOffsets;
            int[] data = this.data;
            int before = gapStart + gapLength;
            int after = before + overhang;

            for (int i = before; i < after; i++) {
                int dest = i - before + gapStart;

                for (int j = 0; j < cols; j++) {
                    int d = data[i * cols + j];

                    // Each moved value is turned back into its real value for its old slot and
                    // re-stored for its new one, since the boundary does not move with it.
                    if (i >= offset[j]) {
                        d += offset[j + cols];
                    }

                    if (dest >= offset[j]) {
                        d -= offset[j + cols];
                    }

                    data[dest * cols + j] = d;
                }
            }
        } else /* where < gapStart */{
            int overhang = gapStart - where;
            int cols = columns;
            int[] offset = columnOffsets;
            int[] data = this.data;
            int before = gapStart + gapLength;

            // Rows before the gap move up by gapLength. Iterating backward keeps overlapping
            // source slots from being overwritten before they are read.
            for (int i = where + overhang - 1; i >= where; i--) {
                int dest = i - where + before - overhang;

                for (int j = 0; j < cols; j++) // iterate over cols
                {
                    int d = data[i * cols + j];

                    if (i >= offset[j]) {
                        d += offset[j + cols];
                    }

                    if (dest >= offset[j]) {
                        d -= offset[j + cols];
                    }

                    data[dest * cols + j] = d;
                }
            }
        }

        gapStart = where;
    }

    public int getRowCount() {
        return capacity - gapLength;
    }

    /**
     * Accepts rows in [0, getRowCount()), maps the row past the gap and adds the pending delta
     * when the slot is at or past the boundary.
     */
    public int getValue(int row) {
		int column = 0;
		int k = columns;
        if (((row | 0) < 0) || (row >= this.getRowCount()) ||
                ((0 | (k - (0 + 1))) < 0)) {
            throw new IndexOutOfBoundsException(row + ", " + 0);
        }

        if (row >= gapStart) {
            row += gapLength;
        }

        int value = data[row * columns + column];

        if (row >= columnOffsets[column]) {
            value += columnOffsets[column + columns];
        }

        return value;
    }

    /**
     * Row may equal getRowCount, in which case no existing row changes. Moving the boundary to the
     * row's slot and raising the delta adds delta to that row and to every later one.
     */
    public void addDelta(int row, int delta) {
		int column = 0;
		if (((row | 0) < 0) || (row > this.getRowCount()) ||
                (((0 + 1) | (columns - (0 + 1))) < 0)) {
            throw new IndexOutOfBoundsException(row + ", " + 0);
        }

        if (row >= gapStart) {
            row += gapLength;
        }

        this.moveFirstGap(row);
        columnOffsets[column + columns] += delta;
    }

    public void insertRow(int row, int[] value) {
        if ((row < 0) || (row > getRowCount())) {
            throw new IndexOutOfBoundsException("row " + row);
        }

        if ((value != null) && (value.length < columns)) {
            throw new IndexOutOfBoundsException("value count " + value.length);
        }

        // The gap is moved to row before growing, so grow sees the final gap position.
        moveGap(row);

        if (gapLength == 0) {
            grow();
        }

        // gapStart is advanced before setRaw, so the new row maps to slot row directly. Storing
        // through setRaw makes getValue return exactly the given value, with no pending delta
        // added.
        gapStart++;
        gapLength--;

        if (value == null) {
            for (int i = columns - 1; i >= 0; i--) {
                setRaw(row, i, 0);
            }
        } else {
            for (int i = columns - 1; i >= 0; i--) {
                setRaw(row, i, value[i]);
            }
        }
    }

    public void removeRows(int row, int count) {
        if (((row | count) < 0) || (row + count > getRowCount())) {
            throw new IndexOutOfBoundsException(row + ", " + count);
        }

        // Moving the gap to the end of the range and extending it backward turns the removed rows
        // into gap. E.g. removeRows(3, 2) moves the gap to 5, then sets gapStart to 3 and adds 2
        // to gapLength.
        moveGap(row + count);
        gapStart -= count;
        gapLength += count;
    }
}
