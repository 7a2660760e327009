package unnamed;

import android.os.Handler;

import bin.editor.Main;
import bin.editor.R;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Opens one rar entry: extracts it on a worker into an emptied temp folder, then
 * ArchiveOpenHandler opens the file. Cancel closes the stream under the worker and deletes the
 * partial file.
 */
public final class ArchiveOpener extends DialogCallback implements ProgressListener, Runnable {
	final boolean allowNative;
	private final ArchiveEntry entry;
	String errorMessage;
	final Handler handler = new ArchiveOpenHandler(this);
	File outFile;
	private FileOutputStream outputStream;
	final ProgressDialog progress = new ProgressDialog(this);
	final ArchiveReader reader = Main.getActivePanel().pathState.rarFile;
	private boolean running = true;

	public ArchiveOpener(ArchiveEntry entry, boolean allowNative) {
		this.entry = entry;
		this.allowNative = allowNative;
		progress.setMessage(entry.getName());
		progress.show();
		File dir = new File(Main.instance.getCacheDir(), "open");
		FileUtils.delete(dir);
		dir.mkdirs();
		outFile = new File(dir, Archive.getBaseName(entry.getName()));
		new Thread(this).start();
	}

	@Override
	public final void run() {
		reader.setListener(this);
		reader.open();
		try {
			outputStream = new FileOutputStream(outFile);
			reader.extractEntry(entry, outputStream);
			outputStream.close();
		} catch (Exception e) {
			// After a cancel the failure comes from the closed stream and is not reported.
			if (running) {
				try {
					outputStream.close();
				} catch (Exception x) {
				}
				outFile.delete();
				errorMessage = e.getMessage();
				handler.sendEmptyMessage(1);
			}
			return;
		}
		if (running) {
			handler.sendEmptyMessage(0);
		}
	}

	@Override
	public final void onProgress(long done, long total) {
		// Packed bytes against the entry's packed size; a solid entry also counts the entries
		// decoded before it, so the percent stops at 100.
		progress.setProgress((int) Math.min(100, done * 100 / Math.max(1, entry.getCompressedSize())));
	}

	@Override
	public final boolean onConfirm() {
		return true;
	}

	@Override
	public final void onCancel() {
		running = false;
		try {
			outputStream.close();
		} catch (Exception e) {
		}
		outFile.delete();
		reader.setListener(null);
		Main.showToastShort(R.string.cancelOperation);
		progress.dismiss();
	}
}
