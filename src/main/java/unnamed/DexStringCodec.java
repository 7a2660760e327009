/*
 * Exposes the open dex's string pool to the editor. load fills the list from ClassList.dexFile,
 * and writeTo replaces the pool with the edited list and sets ClassList.modified without writing
 * anything to output. name returns every string joined, each followed by a newline.
 */
package unnamed;

import bin.editor.ClassList;
import bin.editor.Exporter;

import java.io.OutputStream;
import java.util.List;

/**
 * The "ID" plugin of ListTextEditor: the strings of the dex ClassList has open. Saving puts them
 * back into that model and marks it modified; ClassList writes the file.
 */
public final class DexStringCodec implements Exporter {
    @Override
    public final String name() {
        StringBuilder sb = new StringBuilder();
        for (Object s : ClassList.dexFile.getStrings()) {
            sb.append(s).append('\n');
        }
        return sb.toString();
    }

    @Override
    public final void writeTo(List texts, OutputStream output) {
        ClassList.dexFile.setStrings(texts);
        ClassList.modified = true;
    }

    @Override
    public final void load(List out, byte[] buffer) {
        out.addAll(ClassList.dexFile.getStrings());
    }
}
