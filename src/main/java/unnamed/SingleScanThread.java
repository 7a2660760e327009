/*
 * Worker thread for a single directory: it scans from the full path, then sends message 1 to end
 * the progress display. It does not check cancelled itself; scanDirectory does.
 */
package unnamed;

final class SingleScanThread extends Thread {
	final FilePropertyDialog owner;

	SingleScanThread(final FilePropertyDialog fpd) {
		super();
		owner = fpd;
	}

	@Override
	public final void run() {
		owner.currentPath = new StringBuilder(String.valueOf(owner.fileInfo.parentPath))
				.append(owner.fileInfo.name).toString();
		owner.scanDirectory(owner.currentPath);
		owner.updateHandler.sendEmptyMessage(1);
	}

}
