/*
 * Runs on the Handler's thread after a copy ends. On success it leaves selection mode in the
 * source panel and reloads the zip's panel; on failure or cancel it shows a toast. In every case
 * it dismisses the progress dialog.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import bin.editor.Main;
import bin.editor.R;

/**
 * Results of CopyDialog: 0 added (the zip's panel reloads), 1 failed with errorMessage, 2
 * cancelled.
 */
final class CopyDialogHandler extends Handler {
	final CopyDialog task;

	CopyDialogHandler(CopyDialog task) {
		this.task = task;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
			case 0:
				if (task.source.adapter.selectMode) {
					task.source.endSelection();
				}
				task.target.reloadList();
				Main.showToastShort(R.string.add_s);
				break;
			case 1:
				Main.showToastLong(task.errorMessage);
				break;
			case 2:
				Main.showToastShort(R.string.cancelOperation);
				break;
		}
		task.progress.dismiss();
	}
}
