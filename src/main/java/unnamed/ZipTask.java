/*
 * The options dialog is shown from the constructor. onConfirm refuses a name that already exists;
 * otherwise it starts run on a new thread behind a progress dialog. run collects the files with
 * list, names each entry by its path relative to base, writes them with addFile, and sends 0, 1 or
 * 2 to ZipTaskHandler.
 */
package unnamed;

import android.os.Handler;

import bin.editor.Main;
import bin.editor.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;

/**
 * Creates a zip from one file or folder, or from several names in a folder, after the options
 * dialog. The zip is written under a temporary name and renamed when complete.
 */
public final class ZipTask extends DialogCallback implements Runnable {
	final ZipOptionsDialog options = new ZipOptionsDialog(this);
	String errorMessage;
	final Handler handler = new ZipTaskHandler(this);
	private final String[] names;
	ZipProgressDialog progress;
	private final File source;
	File zipFile;

	public ZipTask(File source, String zipPath) {
		this(source, zipPath, null);
	}

	public ZipTask(File dir, String[] names) {
		// e.g. "/sdcard/docs" gives "/sdcard/docs/docs.zip"
		this(dir, new File(dir, dir.getName() + ".zip").getPath(), names);
	}

	private ZipTask(File source, String zipPath, String[] names) {
		this.source = source;
		this.names = names;
		options.setZipPath(zipPath, true);
		options.hideUpdateMode();
		options.show();
	}

	@Override
	public final boolean onConfirm() {
		zipFile = new File(options.getZipFileName());
		if (zipFile.exists()) {
			Main.showToastLong(zipFile.getName() + Main.getStringRes(R.string.exist));
			// False keeps the options dialog open, so another name can be entered.
			return false;
		}
		progress = new ZipProgressDialog(R.string.compressing);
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
		// entries are named from the folder that holds the selection
		File base = names == null ? source.getParentFile() : source;
		if (names == null) {
			list(files, source);
		} else {
			for (String name : names) {
				list(files, new File(source, name));
			}
		}
		// With source "/sdcard/docs" and names null, base is "/sdcard" and the prefix is
		// "/sdcard/", so "/sdcard/docs/a.txt" is stored as "docs/a.txt".
		String prefix = base.getPath().endsWith("/") ? base.getPath() : base.getPath() + "/";
		File temp = new File(zipFile.getPath() + System.currentTimeMillis());
		ZipWriter writer = null;
		try {
			writer = new ZipWriter(temp);
			// Stored mode skips the level; otherwise the chosen level applies to the writer's
			// default deflate method.
			if (options.isStored()) {
				writer.setMethod(ZipEntry.STORED);
			} else {
				writer.setLevel(options.getLevel());
			}
			progress.setMax(files.size());
			for (int i = 0; i < files.size(); i++) {
				progress.setProgress(i + 1);
				// On cancel, close finishes the entry that is still open as it stands, and the
				// partial file is then deleted.
				if (!addFile(writer, files.get(i), files.get(i).getPath().substring(prefix.length()), progress)) {
					writer.close();
					temp.delete();
					handler.sendEmptyMessage(2);
					return;
				}
			}
			writer.close();
			// File.renameTo returns false instead of throwing, so a failed rename is turned into
			// an IOException and handled like any other.
			if (!temp.renameTo(zipFile)) {
				throw new IOException("can't rename " + temp.getPath());
			}
			handler.sendEmptyMessage(0);
		} catch (IOException e) {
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

	/**
	 * Adds f compressed as name, a folder as "name/" without data. False when cancelled.
	 */
	static boolean addFile(ZipWriter writer, File f, String name, ZipProgressDialog progress) throws IOException {
		progress.setMessage(name);
		progress.setPercent(0);
		ZipEntry2 entry = new ZipEntry2(f.isDirectory() ? name + "/" : name);
		entry.setTime(f.lastModified());
		writer.addEntry(entry);
		if (!f.isDirectory()) {
			InputStream in = new FileInputStream(f);
			try {
				byte[] buf = new byte[100 * 1024];
				// An empty file reads -1 at once, so a total of 0 is never divided by.
				long total = f.length();
				long done = 0;
				int n;
				while ((n = in.read(buf)) != -1) {
					if (progress.cancelled) {
						// Returns from inside try, so finally still closes the input; the entry
						// stays open, and writer.close finishes it.
						return false;
					}
					writer.write(buf, 0, n);
					done += n;
					progress.setPercent((int) (done * 100 / total));
				}
			} finally {
				in.close();
			}
		}
		writer.closeEntry();
		return true;
	}

	/**
	 * Files under f depth first; a folder itself only when it holds nothing.
	 */
	static void list(List<File> all, File f) {
		File[] children = f.listFiles();
		// listFiles gives null for a plain file or an unreadable folder, so such a path is added
		// as itself, as is an empty folder. A folder "d" holding "x.txt" and an empty "e" yields
		// d/x.txt and d/e, in listFiles order.
		if (children == null || children.length == 0) {
			all.add(f);
			return;
		}
		for (File child : children) {
			list(all, child);
		}
	}
}
