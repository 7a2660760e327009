/*
 * Shows the overwrite question on the handler's thread, naming the existing file, and
 * OverwriteChoiceListener receives the answer that ExtractTask.pause waits for.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import bin.editor.Main;
import bin.editor.R;

final class OverwritePromptHandler extends Handler {
	final ExtractTask task;

	OverwritePromptHandler(ExtractTask task) {
		this.task = task;
	}

	@Override
	public final void handleMessage(Message msg) {
		new CopyAskDialog().show(this.task.currentName + Main.getStringRes(R.string.exist), new OverwriteChoiceListener(this));
		super.handleMessage(msg);
	}
}
