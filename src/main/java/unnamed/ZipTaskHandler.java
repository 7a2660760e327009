/*
 * Bound to the looper of the thread that constructs the ZipTask. On success it ends multi-select
 * in the active panel and refreshes the folder holding the new zip; in every case it dismisses the
 * progress dialog.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import bin.editor.Main;
import bin.editor.R;

/**
 * Results of ZipTask: 0 created, 1 failed with errorMessage, 2 cancelled.
 */
final class ZipTaskHandler extends Handler {
	final ZipTask task;

	ZipTaskHandler(ZipTask task) {
		this.task = task;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
			case 0:
				if (Main.getActivePanel().adapter.selectMode) {
					Main.getActivePanel().endSelection();
				}
				FileUtils.refresh(task.zipFile.getParentFile());
				Main.showToastShort(R.string.compress_s);
				break;
			case 1:
				Main.showMessage(R.string.error, task.errorMessage);
				break;
			case 2:
				Main.showToastShort(R.string.cancelOperation);
				break;
		}
		task.progress.dismiss();
	}
}
