/*
 * Runs on a background thread once the options dialog is confirmed, writing the merged zip to a
 * temporary file beside the original. The new files go in first, then the kept entries are copied.
 * After that the original is renamed to .bak and the temporary file takes its name. Progress goes
 * to a ZipProgressDialog, and the outcome reaches CopyDialogHandler as message code 0, 1 or 2.
 */
package unnamed;

import android.os.Handler;

import bin.editor.Main;
import bin.editor.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;

/**
 * Adds files and folders of the active panel into the zip open in the other panel, at its current
 * folder, after the options dialog. The zip is rewritten: the new files compressed, the kept
 * entries copied raw; the old zip stays as .bak.
 */
public final class CopyDialog extends DialogCallback implements Runnable {
	final ZipOptionsDialog options = new ZipOptionsDialog(this);
	/**
	 * Set before message 1 is sent, so the handler can show it.
	 */
	String errorMessage;
	final Handler handler = new CopyDialogHandler(this);
	private final String[] names;
	ZipProgressDialog progress;
	/**
	 * Both panels are captured when the dialog is created, not when the copy runs.
	 */
	final FileBrowser source = Main.getActivePanel();
	final FileBrowser target = Main.getInactivePanel();

	public CopyDialog(String[] names) {
		this.names = names;
		options.setZipPath(target.pathState.path, false);
		options.setAddTitle();
		options.show();
	}

	@Override
	public final boolean onConfirm() {
		progress = new ZipProgressDialog(R.string.add);
		progress.show();
		new Thread(this).start();
		return true;
	}

	@Override
	public final void onCancel() {
	}

	@Override
	public final void run() {
		List<File> files = new ArrayList<File>();
		for (String name : names) {
			ZipTask.list(files, new File(source.path, name));
		}
		// Each entry name is the file path after this prefix, placed under the zip's current
		// folder.
		String prefix = source.path.endsWith("/") ? source.path : source.path + "/";
		List<String> newNames = new ArrayList<String>();
		for (File f : files) {
			// Names are lowercased only for the clash tests; entries are written with their
			// original case.
			newNames.add((target.pathState.currentPath + f.getPath().substring(prefix.length()) + (f.isDirectory() ? "/" : "")).toLowerCase());
		}
		List<ZipEntry2> kept = new ArrayList<ZipEntry2>(Arrays.asList(target.pathState.zipEntries));
		Archive.pruneFolders(kept);
		// a name clash drops the old entry, or the new file when existing entries are kept
		boolean replace = options.isReplace();
		// Walks kept backwards so that removing an entry does not skip the next one; removing from
		// files and newNames together keeps their indexes paired.
		for (int i = kept.size() - 1; i >= 0; i--) {
			int clash = newNames.indexOf(kept.get(i).getName().toLowerCase());
			if (clash == -1) {
				continue;
			}
			if (replace) {
				kept.remove(i);
			} else {
				files.remove(clash);
				newNames.remove(clash);
			}
		}
		String zipPath = target.pathState.path;
		// The temporary name is the zip's path with the current time in milliseconds appended.
		File temp = new File(zipPath + System.currentTimeMillis());
		ZipWriter writer = null;
		try {
			writer = new ZipWriter(temp);
			if (options.isStored()) {
				writer.setMethod(ZipEntry.STORED);
			} else {
				writer.setLevel(options.getLevel());
			}
			progress.setTitleRes(R.string.adding);
			progress.setMax(files.size());
			for (int i = 0; i < files.size(); i++) {
				progress.setProgress(i + 1);
				File f = files.get(i);
				// A false result stops the copy, deletes the temporary zip and reports
				// cancellation.
				if (!ZipTask.addFile(writer, f, target.pathState.currentPath + f.getPath().substring(prefix.length()), progress)) {
					cancel(writer, temp);
					return;
				}
			}
			progress.setTitleRes(R.string.updating);
			progress.setMax(kept.size());
			for (int i = 0; i < kept.size(); i++) {
				ZipEntry2 entry = kept.get(i);
				progress.setMessage(entry.getName());
				progress.setProgress(i + 1);
				progress.setPercent(0);
				// Folders are written as bare entries with no data.
				if (entry.isDirectory()) {
					writer.addDirectory(entry);
					writer.closeEntry();
					continue;
				}
				writer.putEntry(entry);
				InputStream in = target.pathState.zipFile.openEntry(entry);
				byte[] buf = new byte[100 * 1024];
				long done = 0;
				int n;
				while ((n = in.read(buf)) != -1) {
					if (progress.cancelled) {
						in.close();
						cancel(writer, temp);
						return;
					}
					writer.write(buf, n);
					done += n;
					// Kept entries are copied raw, so progress is measured against the compressed
					// size.
					progress.setPercent((int) (done * 100 / entry.getCompressedSize()));
				}
				in.close();
				writer.closeEntry();
			}
			writer.close();
			// The open zip is closed before its file is renamed.
			target.pathState.close();
			File zipFile = new File(zipPath);
			File zipBak = new File(zipPath + ".bak");
			// Any old .bak is removed first so the rename to it can succeed; if either rename
			// fails, the IOException path deletes the temporary file and reports the zip path.
			zipBak.delete();
			if (!zipFile.renameTo(zipBak) || !temp.renameTo(zipFile))
				throw new IOException(zipPath);
			handler.sendEmptyMessage(0);
		} catch (IOException e) {
			// Errors while closing are ignored so that the first error is the one reported.
			try {
				if (writer != null) {
					writer.close();
				}
			} catch (IOException x) {
			}
			temp.delete();
			errorMessage = e.toString();
			handler.sendEmptyMessage(1);
		}
	}

	private void cancel(ZipWriter writer, File temp) throws IOException {
		writer.close();
		temp.delete();
		handler.sendEmptyMessage(2);
	}
}
