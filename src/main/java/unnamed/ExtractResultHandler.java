/*
 * Finishes opening one file from a ZIP: on 0 the extracted outFile goes to the system opener when
 * allowNative is set, else to OpenFileDialog; 1 shows the error and 2 the cancel toast. The
 * progress view is dismissed whatever the code.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import bin.editor.Main;
import bin.editor.R;

final class ExtractResultHandler extends Handler {
	final FileOpener task;

	ExtractResultHandler(FileOpener task) {
		this.task = task;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
			case 0: {
				if (task.outFile != null) {
					if (task.allowNative) {
						FileUtils.openWithSystem(task.outFile.getAbsolutePath());
					} else {
						new OpenFileDialog(task.outFile, (byte) 0);
					}
				}
				break;
			}
			case 1:
				Main.showMessage(R.string.error, task.errorMessage);
				break;
			case 2:
				Main.showToastShort(R.string.cancelOperation);
				break;
		}
		task.progress.dismiss();
		System.gc();
		super.handleMessage(msg);
	}
}
