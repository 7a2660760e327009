/*
 * Feeds a DexRewriter's strings to the list editor and saves the edited array on a background
 * SaveThread, which gets the rewriter, the strings and the file. SaveResultHandler, built with the
 * caller's callback, takes the thread's result.
 */
package unnamed;

import android.os.Handler;

import bin.editor.BooleanCallback;
import bin.editor.ItemSource;

import java.io.File;
import java.util.List;

final class DexStringsSource extends ItemSource {
    final TranslateTask task;

    @Override
    public String getLabel(int i) {
        // There is no label for any index.
        return null;
    }

    @Override
    public void setItems(List list) {
        // The items are the DexRewriter's strings in getStrings order. execute receives them back,
        // edited, in that order.
        list.addAll(document.getStrings());
    }

    @Override
    public void execute(String strs[], BooleanCallback callback) {
        // Dialog 1 stays up until SaveResultHandler receives SaveThread's result.
        activity.showDialog(1);
        Handler handler = new SaveResultHandler(this, callback);
        (new SaveThread(this, document, strs, file, handler)).start();
    }

    DexStringsSource(TranslateTask translateTask, DexRewriter dexRewriter, File file) {
        super();
        this.task = translateTask;
        // The rewriter and file are kept for setItems and for every SaveThread that execute
        // starts.
        this.document = dexRewriter;
        this.file = file;
    }

    private final DexRewriter document;
    private final File file;
}
