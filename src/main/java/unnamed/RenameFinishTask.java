/*
 * Runs after a batch rename. It refreshes the file panels so they show the renamed entries, then
 * either lists the failures in the progress dialog or dismisses it with a success toast.
 */
package unnamed;

import bin.editor.Main;
import bin.editor.R;

final class RenameFinishTask
implements Runnable {
    final BatchRenameThread owner;

    RenameFinishTask(BatchRenameThread owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        FileBrowser activePanel = Main.getActivePanel();
        FileBrowser inactivePanel = Main.getInactivePanel();
        activePanel.reloadCurrent();
        // The inactive panel is reloaded only if it is in mode 0 and shows the same folder, or if
        // it is in another mode and its state path no longer exists. Otherwise, if its own path
        // has vanished, it moves to the active panel's path.
        if (inactivePanel.adapter.mode == 0 && inactivePanel.displayPath.equals(activePanel.displayPath)) {
            inactivePanel.reloadCurrent();
        } else if (inactivePanel.adapter.mode != 0 && !ShellFiles.exists(inactivePanel.pathState.path)) {
            inactivePanel.reloadCurrent();
        } else if (!ShellFiles.exists(inactivePanel.path)) {
            inactivePanel.navigateTo(activePanel.path);
        }
        // When any rename failed, the dialog stays open, showing the failed names, and can be
        // closed by touch.
        if (this.owner.owner.failedNames.length() > 0) {
            this.owner.owner.titleView.setText(R.string.rename_f2);
            this.owner.owner.messageView.setText(this.owner.owner.failedNames.toString().trim());
            this.owner.owner.progressDialog.enableCancelOnTouch();
            return;
        }
        this.owner.owner.progressDialog.dismiss();
        Main.showToastShort(R.string.rename_s);
    }
}
