/*
 * Extracts the selected RAR entries into path on UnrarThread while a RarDealDialog shows progress.
 * The worker and UI threads share the volatile flags. ask sets wait, signals askHandler, and
 * sleeps in 100 ms steps until wait is cleared. isAsk and skip are kept alongside for the thread
 * and the helper handler. error and onCancelCilck both close outputStream and delete tarfile.
 * Cancelling also relists the second panel and suppresses later error reports.
 */
package bin.file.compress;

import android.os.Handler;

import bin.file.FileList;
import bin.mt.Main;
import bin.mt.R;
import bin.rar.Archive;
import bin.rar.VolumeCallback;
import bin.ui.DialogAnswerListener;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class Unrar implements VolumeCallback, DialogAnswerListener {
	volatile boolean isAsk = true;
	volatile boolean skip = false;
	volatile boolean wait = false;
	FileList sourceList;
	File tarfile;
	Handler result;
	Handler askHandler;
	RarDealDialog progressDialog;
	Archive archive = null;
	/**
	 * Bytes counted before the current entry, added to the current position for overall progress.
	 */
	long alreadySkipSize = 0;
	String errorMsg;
	private boolean showerr = true;
	FileOutputStream outputStream;
	String name;

	public Unrar(List sel, String path) {
		sourceList = Main.getFL();
		result = new UnrarResultHandler(this);
		askHandler = new UnrarHelperHandler(this);
		progressDialog = new RarDealDialog(R.string.openZfileWait, this);
		progressDialog.show();
		(new UnrarThread(this, sel, path)).start();
	}

	final void error(Throwable e) {
		if (showerr) {
			errorMsg = e.getMessage();
			result.sendEmptyMessage(1);
			try {
				outputStream.close();
			} catch (Exception ex) {
			}
			tarfile.delete();
		}
	}

	// blocks the worker thread until the question shown via askHandler clears wait
	public void ask() {
		wait = true;
		askHandler.sendEmptyMessage(0);
		while (wait) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
			}
		}
	}

	@Override
	public boolean isNextVolumeReady(File file) {
		return false;
	}

	@Override
	public void onCancelCilck() {
		showerr = false;
		try {
			outputStream.close();
		} catch (Exception e) {
		}
		tarfile.delete();
		FileList fList = Main.getFL2();
		// Relists the second panel so it shows what was already written before cancelling.
		fList.listFiles();
		Main.message(R.string.canceled);
		progressDialog.dismiss();
	}

	@Override
	public void onOkCilck() {

	}

	@Override
	public void volumeProgressChanged(long current, long total) {
		// For example, alreadySkipSize 300, current 200 and total 1000 give (500 * 100) / 1000 =
		// 50.
		progressDialog.setDealProgress(new Long(((alreadySkipSize + current)
				* 100) / total).intValue());
	}
}
