/*
 * Extracts one RAR entry to a temporary folder for opening. The constructor shows a RarDealDialog
 * whose cancel button reports back here. It then clears or creates Main.sd + "/MT/.temp/", records
 * the entry's packed size and starts OpenRfileThread. Progress arrives through
 * volumeProgressChanged as a percentage of that packed size. error and onCancelCilck both close
 * outputStream and delete targetFile. Cancelling also clears showerr, so later errors are neither
 * reported nor cleaned up again.
 */
package bin.file.compress;

import android.os.Handler;

import bin.file.FileList;
import bin.file.FileUtil;
import bin.mt.Main;
import bin.mt.R;
import bin.rar.Archive;
import bin.rar.VolumeCallback;
import bin.rar.entry.RarEntry;
import bin.ui.DialogAnswerListener;

import java.io.File;
import java.io.FileOutputStream;

public class OpenRfile implements VolumeCallback, DialogAnswerListener {
	boolean nativeOpen;
	private long packedSize;
	/**
	 * Cleared on cancel, after which error does nothing.
	 */
	private boolean showerr = true;
	FileList sourceList = Main.getFL();
	Handler result;
	File targetFile;
	RarDealDialog progressDialog;
	Archive archive = null;
	FileOutputStream outputStream;
	String errorMsg;

	public OpenRfile(RarEntry entry, boolean nativeOpen) {
		this.packedSize = 0;
		this.result = new OpenRfileResultHandler(this);
		this.nativeOpen = nativeOpen;
		progressDialog = new RarDealDialog(R.string.openZfileWait, this);
		progressDialog.show();
		String s = new StringBuilder(String.valueOf(Main.sd)).append("/MT/.temp/").toString();
		File file = new File(s);
		if (file.exists()) {
			// Emptying the folder first leaves only this entry's extraction in it.
			FileUtil.delAllFileInDir(file);
		} else
			file.mkdirs();
		packedSize = entry.getPackedSize();
		(new OpenRfileThread(this, entry, s)).start();
	}

	final void error(Throwable e) {
		if (showerr) {
			errorMsg = e.getMessage();
			result.sendEmptyMessage(1);
			try {
				outputStream.close();
			} catch (Exception e1) {
			}
			targetFile.delete();
		}
	}

	@Override
	public boolean isNextVolumeReady(File file) {
		// Reports that no next volume is ready.
		return false;
	}

	@Override
	public void onCancelCilck() {
		showerr = false;
		try {
			outputStream.close();
		} catch (Exception e) {
		}
		targetFile.delete();
		Main.message(R.string.canceled);
		progressDialog.dismiss();
	}

	@Override
	public void onOkCilck() {

	}

	@Override
	public void volumeProgressChanged(long current, long total) {
		// Percent of the packed size. For example, current 512 with packedSize 2048 gives 25.
		progressDialog.setDealProgress(new Long((current * 100) / packedSize)
				.intValue());
	}
}
