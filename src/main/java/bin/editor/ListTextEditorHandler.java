/*
 * Main-thread handler for the list editor's loader. It closes the progress dialog, then either
 * installs a fresh adapter or shows the error.
 */
package bin.editor;

import android.os.Handler;
import android.os.Message;

final class ListTextEditorHandler extends Handler {
    final ListTextEditor controller;

    ListTextEditorHandler(ListTextEditor listTextEditor) {
        super();
        controller = listTextEditor;
    }

    @Override
    public final void handleMessage(Message msg) {
        controller.dismissDialog(0);
        switch (msg.what) {
            case 1:
                controller.adapter = new ListTextEditorAdapter(controller);
                controller.setListAdapter(controller.adapter);
                // Loading is not an edit, so the list starts unmodified.
                controller.modified = false;
                break;
            case 2:
                // A null message produces no error dialog.
                if (msg.obj != null) {
                    controller.showError(msg.obj.toString());
                }
                break;
            default:
                /* empty */
        }
    }
}
