/*
 * Holds the state shared with FileExtractThread and ExtractResultHandler: outFile, errorMessage,
 * allowNative and the panel that was active when the open began.
 */
package unnamed;

import android.os.Handler;

import bin.editor.Main;
import bin.editor.R;

import java.io.File;

/**
 * Opens one zip entry: extracts it into an emptied temp folder used only for this, then
 * ExtractResultHandler opens the file. Main.selectedFileInfo keeps the entry, so a changed file can
 * be written back into the archive on return.
 */
public final class FileOpener {
	final boolean allowNative;
	/**
	 * Captured at construction, so a later panel switch does not change which browser is used.
	 */
	final FileBrowser browser = Main.getActivePanel();
	String errorMessage;
	final Handler handler = new ExtractResultHandler(this);
	File outFile;
	final ZipProgressDialog progress;

	public FileOpener(ZipEntry2 entry, boolean allowNative) {
		this.allowNative = allowNative;
		// Set before extraction starts, so it is in place by the time the result arrives.
		Main.selectedFileInfo = entry;
		progress = new ZipProgressDialog(R.string.uncompressing);
		progress.show();
		// ZipAddThread deletes the edited file's whole folder, so the folder holds nothing else.
		File dir = new File(Main.instance.getCacheDir(), "open");
		FileUtils.delete(dir);
		dir.mkdirs();
		new FileExtractThread(this, entry, dir.getPath() + "/").start();
	}
}
