/*
 * Parses an entry's header and then either one simple value or every value of a map, classing each
 * value by its type byte. Each ItemState records the absolute position of its 4-byte data word, so
 * that word can later be rewritten in place. String values are also stored in the owning file's
 * stringPool array. getName and getPath resolve nameIndex through the config's owner each time
 * they are called.
 */
package unnamed;

import android.util.TypedValue;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads one entry from a BinaryReader positioned at its header and keeps one ItemState per value,
 * in file order.
 */
public final class ArscEntry {
    private List entries = new ArrayList();
    ArscConfig config;
    /**
     * Index into the package's key names; it is not checked when read, only when getName or
     * getPath looks it up.
     */
    private int nameIndex;

    /**
     * On return the reader sits just past the last data word read, which is where the next entry
     * is expected to start.
     */
    public ArscEntry(BinaryReader arscReader, ArscConfig config) throws IOException {
        this.config = config;
        // Header order: two skipped bytes, a flags short, then the name index int.
        arscReader.skipBytes(2);
        short flags = arscReader.readShort();
        this.nameIndex = arscReader.readInt();
        // flag bit 0 marks a complex (map) entry
        if ((flags & 1) == 0) {
            // Skipping a short and a byte makes the type the fourth byte of the value, with the
            // data word right after it.
            arscReader.skipShort();
            arscReader.skipByte();
            byte type = arscReader.readByte();
            // The position is taken before the data int, so the ItemState records where those four
            // bytes sit.
            int pos = arscReader.getPosition();
            int data = arscReader.readInt();
            addValue(type, pos, data);
        } else {
            readMap(arscReader);
        }
    }

    /**
     * Type 3 gets kind 0, types 28 to 31 get kind 1 and every other type gets kind 2. For example,
     * 29 gives 1 and 16 gives 2.
     */
    private void addValue(int type, int pos, int data) {
        if (type == TypedValue.TYPE_STRING) {
            this.entries.add(new ItemState(data, this, 0, pos));
            // Registers the new type-3 item at index data. The value must be within the stringPool
            // array, and a later item with the same data replaces it.
            this.config.owner.header.context.stringPool[data] = (ItemState) this.entries.get(this.entries.size() - 1);
        } else if (type < TypedValue.TYPE_FIRST_COLOR_INT || type > TypedValue.TYPE_LAST_COLOR_INT) {
            this.entries.add(new ItemState(data, this, 2, pos));
        } else {
            this.entries.add(new ItemState(data, this, 1, pos));
        }
    }

    /**
     * Called only when flag bit 0 is set; a count of 3 reads three values and adds three
     * ItemStates, each through addValue.
     */
    private void readMap(BinaryReader arscReader) throws IOException {
        // The first int is read and discarded; the second is the value count. A count of zero or
        // less adds nothing.
        arscReader.readInt();
        int count = arscReader.readInt();
        for (int i = 0; i < count; i++) {
            // Each value is preceded by an int that is discarded.
            arscReader.readInt();
            arscReader.skipShort();
            arscReader.skipByte();
            byte type = arscReader.readByte();
            int pos = arscReader.getPosition();
            addValue(type, pos, arscReader.readInt());
        }
    }

    /**
     * One for a simple entry; for a map entry, its count, or zero when that count is not positive.
     */
    public final int size() {
        return this.entries.size();
    }

    public final ItemState entryAt(int index) {
        return (ItemState) this.entries.get(index);
    }

    public final String getName() {
        return this.config.owner.header.getKeyName(this.nameIndex);
    }

    public final StringBuffer getPath() {
        // The entry's path plus "/" plus this name; for example, "a" and "b" give "a/b".
        return this.config.getPath().append("/").append(this.config.owner.header.getKeyName(this.nameIndex));
    }
}
