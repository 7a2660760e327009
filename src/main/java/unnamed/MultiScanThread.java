/*
 * Worker thread for the multi-path property dialog. For each selected name it reads the entry and
 * counts it, and it scans inside it if it is a directory. It posts progress after each name and
 * message 1 at the end.
 */
package unnamed;

final class MultiScanThread extends Thread {
	private final String basePath;
	final FilePropertyDialog owner;
	private final String[] names;

	MultiScanThread(final FilePropertyDialog fpd, final String[] entryNames,
			final String base) {
		super();
		owner = fpd;
		names = entryNames;
		basePath = base;
	}

	@Override
	public final void run() {
		for (String name : names) {
			if (owner.cancelled) {
				return;
			}
			owner.currentPath = new StringBuilder(String.valueOf(basePath))
					.append(name).toString();
			owner.fileInfo = ShellFiles.getEntry(owner.currentPath);
			if (owner.fileInfo.directory) {
				// The top-level directory is counted here, because scanDirectory only counts what
				// it lists.
				owner.dirCount++;
				owner.updateHandler.sendEmptyMessage(0);
				owner.scanDirectory(new StringBuilder(String
						.valueOf(owner.fileInfo.parentPath)).append(
						owner.fileInfo.name).toString());
			} else {
				owner.fileCount++;
				// Negative sizes are clamped to zero, so an entry reporting -1 adds nothing.
				owner.totalSize += Math.max(owner.fileInfo.size, 0L);
			}
			owner.updateHandler.sendEmptyMessage(0);
		}
		// Also sent when names is empty, but not after an early return on cancel.
		owner.updateHandler.sendEmptyMessage(1);
	}

}
