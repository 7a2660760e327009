/*
 * Coordinates extracting selected RAR entries on a worker thread. The constructor builds both
 * handlers and the dialog on the calling thread, so their messages run there, then starts
 * ExtractWorker. The worker reports progress through onProgress, blocks in pause for overwrite
 * answers and reads the flags the prompt listener sets. onCancel, run from the dialog, stops error
 * reporting and removes the partial temp file.
 */
package unnamed;

import android.os.Handler;

import bin.editor.Main;
import bin.editor.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public final class ExtractTask extends DialogCallback implements ProgressListener {
	String currentName;
	Handler doneHandler;
	String errorMessage;
	boolean askOverwrite = true;
	long doneBytes = 0;
	boolean paused = false;
	ProgressDialog progressDialog;
	boolean skipExisting = false;
	Handler overwriteHandler;
	FileBrowser panel = Main.getActivePanel();
	boolean running = true;
	ArchiveReader rarArchive = null;
	FileOutputStream outputStream;
	File tempFile;

	public ExtractTask(List selectedFiles, String destDir) {
		this.doneHandler = new ExtractDoneHandler(this);
		this.overwriteHandler = new OverwritePromptHandler(this);
		this.progressDialog = new ProgressDialog(this);
		this.progressDialog.show();
		new ExtractWorker(this, selectedFiles, destDir).start();
	}

	@Override
	public final void onProgress(long extracted, long total) {
		// Percent over the whole run: doneBytes holds bytes of entries already passed over, so
		// doneBytes 500, extracted 250 and total 1000 give 75. total must not be zero.
		this.progressDialog.setProgress((int) ((this.doneBytes + extracted) * 100 / total));
	}

	@Override
	public final boolean onConfirm() {
		return true;
	}

	@Override
	public final void onCancel() {
		// Cleared first so the worker's error branches stay silent when the closed stream makes
		// its next write fail.
		this.running = false;
		try {
			// outputStream is still null before the first file; that exception is swallowed here.
			this.outputStream.close();
		} catch (Exception e) {
		}
		if (this.tempFile != null) {
			this.tempFile.delete();
		}
		Main.getInactivePanel().reloadCurrent();
		Main.showToastShort(R.string.cancelOperation);
		this.progressDialog.dismiss();
	}

	// blocks the worker thread until the overwrite prompt has been answered
	public final void pause() {
		this.paused = true;
		this.overwriteHandler.sendEmptyMessage(0);
		// Must run off the handler's thread, since the prompt message is handled only while this
		// loop spins elsewhere. Polls every 100 ms until the listener clears paused.
		while (this.paused) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
			}
		}
	}
}
