/*
 * Renames each name in the dialog's list on a background thread, reports progress to the dialog's
 * handler and collects failures, then posts a RenameFinishTask. The dialog's fields are shared
 * with this thread while the dialog may set cancelled.
 */
package unnamed;

import java.io.File;

final class BatchRenameThread
extends Thread {
    final FileRenameDialog owner;

    BatchRenameThread(FileRenameDialog owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void run() {
        // The session is opened before the first rename and closed after the last one or after a
        // cancel.
        FileSession directoryWatch = new FileSession(new File(this.owner.targetDir));
        // The loop index is the value used by (Z) and (O) in the template.
        for (int i = 0; i < this.owner.names.length; ++i) {
            this.owner.currentName = this.owner.names[i];
            // The message what is the 1-based number of the current name, so the third name sends
            // 3.
            this.owner.handler.sendEmptyMessage(i + 1);
            if (!FileRenameDialog.renameFile(this.owner.targetDir, this.owner.names[i], FileRenameDialog.buildNewName(this.owner, this.owner.names[i], i))) {
                // A failure is recorded one name per line, and the loop goes on to the next name.
                this.owner.failedNames.append(this.owner.names[i]).append("\n");
            }
            // Cancel is checked only after each rename, so the current name is always completed.
            if (this.owner.cancelled) {
                break;
            }
        }
        directoryWatch.close();
        // The finish step is posted to the handler's thread even after a cancel.
        this.owner.handler.post(new RenameFinishTask(this));
    }
}
