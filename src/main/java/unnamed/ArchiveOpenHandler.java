package unnamed;

import android.os.Handler;
import android.os.Message;

import bin.editor.Main;
import bin.editor.R;

/**
 * Results of ArchiveOpener: 0 extracted, then opened as ExtractResultHandler does; 1 failed with
 * errorMessage.
 */
final class ArchiveOpenHandler extends Handler {
	final ArchiveOpener task;

	ArchiveOpenHandler(ArchiveOpener task) {
		this.task = task;
	}

	@Override
	public final void handleMessage(Message msg) {
		task.progress.dismiss();
		task.reader.setListener(null);
		if (msg.what == 0) {
			if (task.allowNative) {
				FileUtils.openWithSystem(task.outFile.getAbsolutePath());
			} else {
				new OpenFileDialog(task.outFile, (byte) 0);
			}
		} else {
			Main.showMessage(R.string.error, task.errorMessage);
		}
	}
}
