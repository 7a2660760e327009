/*
 * Handler that applies move progress: the message's what value, 0 to 100, becomes the bar's
 * progress, and the task's currentPath is shown as text.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

final class MoveProgressHandler extends Handler {
    final FileMoveTask task;

    MoveProgressHandler(FileMoveTask fileMoveTask) {
        this.task = fileMoveTask;
    }

    @Override
    public final void handleMessage(Message msg) {
        this.task.progressBar.setProgress(msg.what);
        this.task.messageView.setText(this.task.currentPath);
        super.handleMessage(msg);
    }
}
