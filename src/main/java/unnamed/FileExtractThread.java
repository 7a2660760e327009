package unnamed;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Copies one zip entry into destDir under its base name, then reports 0, 1 or 2 to task.handler.
 */
final class FileExtractThread extends Thread {
	private final String destDir;
	private final ZipEntry2 entry;
	final FileOpener task;

	FileExtractThread(FileOpener task, ZipEntry2 entry, String destDir) {
		this.task = task;
		this.entry = entry;
		this.destDir = destDir;
	}

	@Override
	public final void run() {
		BufferedInputStream is = null;
		BufferedOutputStream os = null;
		task.progress.setMax(1);
		String name = Archive.getBaseName(entry.getName());
		task.progress.setMessage(name);
		task.progress.setStep(1);
		task.progress.setProgress(0);
		try {
			// destDir is joined without a separator, so it must already end with one.
			task.outFile = new File(destDir + name);
			// Any existing file with the same name is deleted before writing starts.
			if (task.outFile.exists()) {
				task.outFile.delete();
			}
			long count = 0;
			long size = entry.getSize();
			is = new BufferedInputStream(task.browser.pathState.zipFile.getInputStream(entry));
			os = new BufferedOutputStream(new FileOutputStream(task.outFile));
			int len;
			byte[] data = new byte[100 * 1024];
			while ((len = is.read(data)) != -1) {
				// Cancellation is checked once per read, and the partial file is deleted before
				// code 2 is sent.
				if (task.progress.cancelled) {
					is.close();
					os.close();
					task.outFile.delete();
					task.handler.sendEmptyMessage(2);
					return;
				}
				os.write(data, 0, len);
				count += len;
				// Percent of the uncompressed size written; e.g. 51200 of 204800 bytes gives 25.
				task.progress.setProgress((int) ((100 * count) / size));
			}
			os.flush();
			is.close();
			os.close();
		} catch (IOException e) {
			try {
				if (is != null) {
					is.close();
				}
				if (os != null) {
					os.close();
				}
			} catch (IOException x) {
			}
			// Partial output is deleted before the error is reported.
			if (task.outFile != null) {
				task.outFile.delete();
			}
			task.errorMessage = e.toString();
			task.handler.sendEmptyMessage(1);
			return;
		}
		task.handler.sendEmptyMessage(0);
	}
}
