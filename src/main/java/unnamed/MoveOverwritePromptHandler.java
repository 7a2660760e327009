/*
 * Shows the overwrite question for a move whose target already exists. The answer goes to an
 * OverwriteCallback that the waiting move thread depends on.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import bin.editor.Main;
import bin.editor.R;

final class MoveOverwritePromptHandler extends Handler {
    final FileMoveTask task;

    MoveOverwritePromptHandler(FileMoveTask fileMoveTask) {
        this.task = fileMoveTask;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Runs on the handler's thread. The move thread keeps polling until OverwriteCallback
        // clears waitingForAnswer.
        new CopyAskDialog().show(new StringBuilder(String.valueOf(this.task.existingName)).append(Main.getStringRes(R.string.exist)).toString(), new OverwriteCallback(this));
        super.handleMessage(msg);
    }
}
