/*
 * Answers the prompt for a selected file. Confirm starts adding it to the zip. Cancel deletes the
 * file's parent folder and clears the selection.
 */
package bin.editor;

import unnamed.DialogCallback;
import unnamed.FileUtils;
import unnamed.ZipAddTask;

final class MainDialogListener extends DialogCallback {
    final Main controller;

    MainDialogListener(Main main) {
        controller = main;
    }

    @Override
    public final boolean onConfirm() {
        // Set on both paths so the dismiss listener does not repeat the cleanup.
        Main.skipPrompt = true;
        new ZipAddTask(Main.selectedFile, Main.selectedFileInfo);
        return true;
    }

    @Override
    public final void onCancel() {
        Main.skipPrompt = true;
        FileUtils.delete(Main.selectedFile.getParentFile());
        Main.selectedFile = null;
        Main.selectedFileInfo = null;
    }
}
