/*
 * When the file prompt closes with no answer, deletes the selected file's parent folder and clears
 * the selection.
 */
package bin.editor;

import android.content.DialogInterface;

import unnamed.FileUtils;

final class MainDismissListener implements DialogInterface.OnDismissListener {
    final Main controller;

    MainDismissListener(Main main) {
        controller = main;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // Either button sets this, so the cleanup runs only on dismissals that had no answer.
        if (!Main.skipPrompt) {
            FileUtils.delete(Main.selectedFile.getParentFile());
            Main.selectedFile = null;
            Main.selectedFileInfo = null;
        }
    }
}
