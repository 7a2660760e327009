/*
 * Dialog callback for the resource list screen: confirming saves and closes, cancelling closes
 * without saving.
 */
package bin.editor;

import unnamed.DialogCallback;

final class ArscListDialogListener extends DialogCallback {
    final ArscList list;

    ArscListDialogListener(ArscList arscList) {
        super();
        list = arscList;
    }

    @Override
    public final boolean onConfirm() {
        // The save runs on its own thread, so onConfirm returns at once.
        new Thread(new ArscSaveAndCloseTask(this)).start();
        return true;
    }

    @Override
    public final void onCancel() {
        list.finish();
    }
}
