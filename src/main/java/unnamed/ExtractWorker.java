/*
 * Worker thread for ExtractTask: walks each entry of the active panel's RAR reader, extracts those
 * whose name starts with one of the selected names into destDir, and reports the outcome to
 * doneHandler as 0, 1 or 2. Output paths are made relative to the archive folder being shown and
 * checked by canonical path to stay inside destDir. An existing target triggers a blocking
 * overwrite prompt, and each file is written to a temporary sibling that then replaces the target.
 */
package unnamed;

import bin.edit.text.FileChangeNotifier;
import bin.editor.Main;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

final class ExtractWorker extends Thread {
	private final String destDir;
	private final List names;
	final ExtractTask task;

	ExtractWorker(ExtractTask task, List names, String destDir) {
		this.task = task;
		this.names = names;
		this.destDir = destDir;
	}

	@Override
	public final void run() {
		FileBrowser targetPanel = Main.getInactivePanel();
		// Selected names are recorded in the target panel's history, trailing slash removed,
		// before any entry is written.
		for (String name : (List<String>) this.names) {
			if (name.endsWith("/")) {
				targetPanel.history.add(name.substring(0, name.length() - 1));
			} else {
				targetPanel.history.add(name);
			}
		}
		this.task.rarArchive = this.task.panel.pathState.rarFile;
		this.task.rarArchive.setListener(this.task);
		// Length of the archive folder being shown, cut from each entry name: with currentPath
		// "docs/" the entry "docs/a/b.txt" lands at destDir + "a/b.txt". destDir is joined by
		// concatenation, so it must end with a separator.
		int ignoreLen = this.task.panel.pathState.currentPath.length();
		this.task.rarArchive.open();
		for (ArchiveEntry entry : (List<ArchiveEntry>) this.task.rarArchive.getEntries()) {
			this.task.progressDialog.setMessage(entry.getName());
			boolean match = false;
			// Directories get a slash so that a selected folder "a/" matches the folder itself and
			// everything under it.
			String entryName = entry.isDirectory() ? entry.getName() + "/" : entry.getName();
			for (String prefix : (List<String>) this.names) {
				if (entryName.startsWith(prefix)) {
					match = true;
					break;
				}
			}
			if (!match) {
				// Unselected entries still count as done, so the percentage advances through
				// entries that are not extracted.
				this.task.doneBytes += entry.getCompressedSize();
			} else if (entry.isDirectory()) {
				File dir = new File(this.destDir + entry.getName().substring(ignoreLen));
				// Folders that resolve outside destDir, for example through ".." segments, are
				// skipped.
				if (!isInsideDestDir(dir)) {
					continue;
				}
				StringBuffer madeDirs = new StringBuffer("n");
				if (madeDirs.indexOf("\n" + dir.getPath() + "\n") == -1) {
					dir.mkdirs();
					madeDirs.append(dir.getPath()).append("\n");
				}
				if (this.task.progressDialog.cancelled) {
					this.task.doneHandler.sendEmptyMessage(2);
					return;
				}
			} else {
				try {
					String filePath = entry.getName().substring(ignoreLen);
					File f = new File(this.destDir + filePath);
					// A file outside destDir is skipped but counted as done.
					if (!isInsideDestDir(f)) {
						this.task.doneBytes += entry.getCompressedSize();
						continue;
					}
					if (f.exists()) {
						if (this.task.askOverwrite) {
							this.task.currentName = f.getName();
							// Blocks until the prompt is answered, which may set skipExisting or
							// askOverwrite.
							this.task.pause();
						}
						// Choosing Cancel in the prompt sets cancelled, which ends the run here.
						if (this.task.progressDialog.cancelled) {
							this.task.doneHandler.sendEmptyMessage(2);
							return;
						} else if (this.task.skipExisting) {
							this.task.doneBytes += entry.getCompressedSize();
							// Only skipped top-level files are removed from history.
							if (filePath.indexOf('/') == -1) {
								targetPanel.history.remove(filePath);
							}
							continue;
						}
					}
					if (this.task.progressDialog.cancelled) {
						this.task.doneHandler.sendEmptyMessage(2);
						return;
					}
					File parent = f.getParentFile();
					StringBuffer madeDirs = new StringBuffer("n");
					if (madeDirs.indexOf("\n" + parent.getPath() + "\n") == -1) {
						parent.mkdirs();
						madeDirs.append(parent.getPath()).append("\n");
					}
					// extract into a temporary file first, then replace the target
					this.task.tempFile = new File(f.getParentFile(), f.getName() + System.currentTimeMillis());
					// Kept on the task so onCancel can close it and delete the temp file from the
					// dialog's thread.
					this.task.outputStream = new FileOutputStream(this.task.tempFile);
					this.task.rarArchive.extractTo(entry, this.task.outputStream);
					this.task.outputStream.flush();
					this.task.outputStream.close();
					// The old target is removed first because File.renameTo may fail when the
					// destination exists.
					if (f.exists()) {
						f.delete();
					}
					this.task.tempFile.renameTo(f);
					FileChangeNotifier.notifyChanged(f);
				} catch (FileNotFoundException e) {
					// Reported only while running; after onCancel the failure caused by the closed
					// stream is expected and the cancel was already shown.
					if (this.task.running) {
						this.task.errorMessage = e.getMessage();
						this.task.doneHandler.sendEmptyMessage(1);
						try {
							this.task.outputStream.close();
						} catch (Exception ex) {
						}
						this.task.tempFile.delete();
					}
					return;
				} catch (ArchiveException ex) {
					if (this.task.running) {
						this.task.errorMessage = ex.getMessage() + ": " + entry.getName();
						this.task.doneHandler.sendEmptyMessage(1);
						try {
							this.task.outputStream.close();
						} catch (Exception ez) {
						}
						this.task.tempFile.delete();
					}
					return;
				} catch (IOException io) {
					if (this.task.running) {
						this.task.errorMessage = io.getMessage();
						this.task.doneHandler.sendEmptyMessage(1);
						try {
							this.task.outputStream.close();
						} catch (Exception ez) {
						}
						this.task.tempFile.delete();
					}
					return;
				} catch (Throwable t) {
					if (this.task.running) {
						this.task.errorMessage = t.getMessage();
						this.task.doneHandler.sendEmptyMessage(1);
						try {
							this.task.outputStream.close();
						} catch (Exception e3) {
						}
						this.task.tempFile.delete();
					}
					return;
				}
				// Checked after each file so the run stops before the next entry.
				if (this.task.progressDialog.cancelled) {
					this.task.doneHandler.sendEmptyMessage(2);
					return;
				}
			}
		}
		// Reached only after every entry was visited without error or cancellation.
		this.task.doneHandler.sendEmptyMessage(0);
		return;
	}

	/**
	 * Compares canonical forms, which resolve ".", ".." and symbolic links. The separator is
	 * appended so destDir "/out" does not admit "/output/x"; a path that cannot be resolved counts
	 * as outside.
	 */
	private boolean isInsideDestDir(File f) {
		try {
			String base = new File(this.destDir).getCanonicalPath();
			String path = f.getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return path.equals(base) || path.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}
}
