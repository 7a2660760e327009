/*
 * Cancels a running FileMoveTask from its dialog's cancel button by raising the task's cancelled
 * flag and closing its dialog.
 */
package unnamed;

import android.view.View;

final class MoveCancelListener implements View.OnClickListener {
    final FileMoveTask task;

    MoveCancelListener(FileMoveTask fileMoveTask) {
        this.task = fileMoveTask;
    }

    @Override
    public final void onClick(View v) {
        // The move thread stops at its next cancelled check. The dialog closes immediately.
        this.task.cancelled = true;
        this.task.dialog.dismiss();
    }
}
