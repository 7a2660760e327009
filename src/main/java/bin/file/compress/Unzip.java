/*
 * Extracts the selected zip entries into path on UnzipThread while a ZipDealDialog is shown;
 * results go through the result handler. ask pauses the worker: it sets wait, signals askHandler,
 * and polls every 100 ms until wait is cleared.
 */
package bin.file.compress;

import android.os.Handler;

import bin.file.FileList;
import bin.mt.Main;
import bin.mt.R;

import java.util.List;

public class Unzip {
	boolean isAsk = true;
	boolean skip = false;
	boolean wait = false;
	FileList sourceList;
	Handler result;
	Handler askHandler;
	ZipDealDialog dealDialog;
	String errorMsg;
	String name;

	public Unzip(List sel, String path) {
		sourceList = Main.getFL();
		result = new UnzipResultHandler(this);
		askHandler = new UnzipHelperHandler(this);
		dealDialog = new ZipDealDialog(R.string.openZfileWait);
		dealDialog.show();
		(new UnzipThread(this, sel, path)).start();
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
}
