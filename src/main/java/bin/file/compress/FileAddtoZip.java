/*
 * Adds local files from the first file list into the archive open in the second list. The
 * constructor shows a CreateZipDialog with the archive path fixed and a new title. compress shows
 * progress and starts FileAddtoZipThread. list turns the selected names into TreeEntry objects,
 * each named as the target tree's path followed by the file's path relative to the source
 * directory, recursing through directories.
 */
package bin.file.compress;

import android.os.Handler;

import bin.file.FileList;
import bin.mt.Main;
import bin.mt.R;
import bin.zip.TreeEntry;

import java.io.File;
import java.util.List;

public class FileAddtoZip {
	FileList sourceList;
	private String[] name;
	Handler result;
	ZipDealDialog dealDialog;
	CreateZipDialog zipDialog;
	FileList targetList;
	private int pathLen;
	String errorMsg;

	public FileAddtoZip(String[] name) {
		sourceList = Main.getFL();
		targetList = Main.getFL2();
		// Length of the source directory path. substring(pathLen) keeps what follows it: with
		// source /sdcard and tree path "dir", /sdcard/x/y.txt becomes "dir/x/y.txt".
		pathLen = sourceList.path.length();
		result = new FileAddtoZipResultHandler(this);
		this.name = name;
		zipDialog = new CreateZipDialog(new FileAddtoZipAnswer(this));
		zipDialog.setZipFileName(targetList.tree.filePath, false);
		zipDialog.setTitle(R.string.fileAddToZipAsk);
		zipDialog.show();
	}

	public void compress() {
		dealDialog = new ZipDealDialog(R.string.fileAddToZipAsk);
		dealDialog.show();
		new FileAddtoZipThread(this).start();
	}

	public void list(List all) {
		for (int i = 0; i < name.length; i++) {
			File f = new File(sourceList.path, name[i]);
			if (f.isDirectory()) {
				list(all, f);
			} else
				all.add(new TreeEntry(new StringBuilder(String.valueOf(targetList.tree.path))
						.append(f.getPath().substring(pathLen)).toString()));
		}
	}

	/**
	 * Same naming rule as list(List), applied to every file below f.
	 */
	public void list(List all, File f) {
		File[] child = f.listFiles();
		// an empty directory becomes a directory entry ending in "/"
		if (child == null || child.length == 0) {
			// The trailing "/" marks the entry as a directory.
			all.add(new TreeEntry(new StringBuilder(String.valueOf(targetList.tree.path))
					.append(f.getPath().substring(pathLen)).append("/")
					.toString()));
			return;
		}
		for (int i = 0; i < child.length; i++) {
			if (child[i].isDirectory()) {
				list(all, child[i]);
			} else
				all.add(new TreeEntry(new StringBuilder(String.valueOf(targetList.tree.path))
						.append(child[i].getPath().substring(pathLen))
						.toString()));
		}
	}
}
