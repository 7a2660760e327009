/*
 * Runs on the thread that built ExtractTask and reports how the RAR extraction ended: 0 success, 1
 * error with the task's message, 2 cancelled. The inactive panel is reloaded in each of these
 * cases; afterwards the progress dialog is dismissed and the task detached from the reader.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import bin.editor.Main;
import bin.editor.R;

final class ExtractDoneHandler extends Handler {
	final ExtractTask task;

	ExtractDoneHandler(ExtractTask task) {
		this.task = task;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
			case 0:
				// Success also ends selection mode in the source panel.
				if (this.task.panel.adapter.selectMode) {
					this.task.panel.endSelection();
				}
				Main.getInactivePanel().reloadCurrent();
				Main.showToastShort(R.string.un_s);
				break;
			case 1:
				Main.getInactivePanel().reloadCurrent();
				Main.showMessage(R.string.error, this.task.errorMessage);
				break;
			case 2:
				Main.getInactivePanel().reloadCurrent();
				Main.showToastShort(R.string.cancelOperation);
				break;
		}
		this.task.progressDialog.dismiss();
		this.task.rarArchive.setListener(null);
		super.handleMessage(msg);
	}
}
