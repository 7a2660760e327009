/*
 * Creates a zip archive from local files. Each constructor opens a CreateZipDialog with a proposed
 * archive name and the update-mode row hidden, passing it an answer object built from this
 * instance. compress then shows a ZipDealDialog and starts CreateZipThread, which reports back
 * through the result handler. list flattens a directory tree into its files and empty directories.
 */
package bin.file.compress;

import android.os.Handler;

import bin.mt.R;

import java.io.File;
import java.util.List;

public class CreateZip {
	File sourceFile;
	String[] name;
	ZipDealDialog dealDialog;
	Handler result;
	CreateZipDialog zipDialog;
	String errorMsg;

	public CreateZip(File sourceFile, String n) {
		result = new CreateZipResultHandler(this);
		this.sourceFile = sourceFile;
		zipDialog = new CreateZipDialog(new CreateZipSingleAnswer(this));
		zipDialog.setZipFileName(n, true);
		zipDialog.dismissUpdatemode();
		zipDialog.show();
	}

	public CreateZip(File sourceFile, String[] n) {
		result = new CreateZipResultHandler(this);
		this.sourceFile = sourceFile;
		this.name = n;
		zipDialog = new CreateZipDialog(new CreateZipMultiAnswer(this));
		// The proposed name is sourceFile's path, then "/", then its name, then ".zip". For
		// example, /sdcard/pics gives /sdcard/pics/pics.zip.
		zipDialog.setZipFileName(
				new StringBuffer(sourceFile.getPath()).append("/")
						.append(sourceFile.getName()).append(".zip")
						.toString(), true);
		zipDialog.dismissUpdatemode();
		zipDialog.show();
	}

	public void compress() {
		dealDialog = new ZipDealDialog(R.string.createZip);
		dealDialog.show();
		(new CreateZipThread(this)).start();
	}

	/**
	 * Recurses depth-first and appends to all in listFiles order.
	 */
	public void list(List all, File f) {
		File[] child = f.listFiles();
		// plain files and empty directories are added themselves
		if (child == null || child.length == 0) {
			all.add(f);
			return;
		}
		for (int i = 0; i < child.length; i++) {
			if (child[i].isDirectory()) {
				list(all, child[i]);
			} else
				all.add(child[i]);
		}
	}
}
