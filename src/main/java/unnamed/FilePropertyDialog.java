/*
 * Shows the properties of one path, or summary counts for several selected names. Both
 * constructors start a scan thread that calls scanDirectory. scanDirectory adds to dirCount,
 * fileCount and totalSize and posts message 0 so the handler redraws on its own thread; message 1
 * marks the end of the scan. Dismissing the dialog sets cancelled, which the scan loops check
 * between entries. The single-path form can also open the permission and owner dialogs and follow
 * a link target.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.TextView;

import bin.editor.Main;
import bin.editor.R;

import java.io.File;

public final class FilePropertyDialog implements DialogInterface.OnDismissListener, View.OnClickListener {
	/**
	 * Path currently being scanned; the scan thread writes it and the handler displays it.
	 */
	String currentPath;
	int dirCount;
	LayoutDialog dialog;
	FileEntry fileInfo;
	int fileCount;
	/**
	 * volatile, so the scan thread sees a dismiss made on the UI thread.
	 */
	volatile boolean cancelled;
	TextView statusLabel;
	long totalSize;
	/**
	 * Single-path layout: 0 name, 1 parent, 2 type, 3 size, 4 permissions, 5 date, 6 group, 7
	 * owner, 8 and 9 filled during the scan, 10 link target, 11 and 12 open the permission and
	 * owner dialogs. The multi-path form uses 0 to 3 for base path, size, file count and directory
	 * count.
	 */
	TextView[] valueViews;
	Handler updateHandler;

	public FilePropertyDialog(final String fullPath) {
		super();
		cancelled = false;
		totalSize = 0L;
		dirCount = 0;
		fileCount = 0;
		fileInfo = ShellFiles.getEntry(fullPath);
		dialog = new LayoutDialog(R.layout.file_property);
		int[] arr = new int[]{R.id.textView0, R.id.textView1, R.id.textView2, R.id.textView3, R.id.textView4, R.id.textView5, R.id.textView6, R.id.textView7, R.id.textView8, R.id.textView9, R.id.textView10, R.id.textView11, R.id.textView12};
		valueViews = new TextView[arr.length];
		for (int i = 0; i < arr.length; i++) {
			valueViews[i] = (TextView) dialog.findViewById(arr[i]);
		}
		valueViews[11].setOnClickListener(this);
		valueViews[12].setOnClickListener(this);
		valueViews[0].setText(fileInfo.name);
		valueViews[1].setText(fileInfo.parentPath);
		valueViews[0].setOnClickListener(this);
		valueViews[1].setOnClickListener(this);
		TextView text = valueViews[2];
		int resId = R.string.file;
		// A link is labelled as a link even when it points at a directory.
		if (fileInfo.link) {
			resId = R.string.link;
		} else if (fileInfo.directory) {
			resId = R.string.dir;
		}
		String typeStr = Main.getStringRes(resId);
		text.setText(typeStr);
		if (!fileInfo.directory) {
			// the count rows only apply to directories
			dialog.findViewById(R.id.tableRow7).setVisibility(View.GONE);
			dialog.findViewById(R.id.tableRow8).setVisibility(View.GONE);
			// The formatted size is followed by the exact byte count in brackets.
			StringBuffer sb = new StringBuffer(FileUtils.formatSize(fileInfo.size));
			sb.append("(").append(fileInfo.size).append(")");
			valueViews[3].setText(sb.toString());
		} else {
			// Sizes start at "0", and SinglePropertyHandler rewrites views 3, 8 and 9 as the scan
			// goes.
			valueViews[3].setText("0");
			valueViews[8].setText("0");
			valueViews[9].setText("0");
			statusLabel = (TextView) dialog.findViewById(R.id.small);
			updateHandler = new SinglePropertyHandler(this);
			dialog.findViewById(R.id.progressBar1).setVisibility(View.VISIBLE);
			new SingleScanThread(this).start();
		}
		valueViews[4].setText(fileInfo.permissions);
		valueViews[5].setText(fileInfo.dateText);
		valueViews[6].setText(fileInfo.groupName);
		valueViews[7].setText(fileInfo.ownerName);
		// Only links show the target row, and they hide the permission and owner entries.
		if (fileInfo.link) {
			valueViews[10].setText(fileInfo.linkTarget);
			// underline the link target
			valueViews[10].getPaint().setFlags(8);
			valueViews[10].getPaint().setAntiAlias(true);
			valueViews[10].setOnClickListener(this);
			valueViews[11].setVisibility(View.GONE);
			valueViews[12].setVisibility(View.GONE);
		} else {
			dialog.findViewById(R.id.tableRow9).setVisibility(View.GONE);
		}
		dialog.setOnDismissListener(this);
		dialog.show();
	}

	/**
	 * The counters start at zero as field defaults; basePath is displayed, and each name is
	 * scanned relative to it.
	 */
	public FilePropertyDialog(final String[] names, final String basePath) {
		super();
		valueViews = new TextView[4];
		dialog = new LayoutDialog(R.layout.file_propertys);
		valueViews[0] = ((TextView) dialog.findViewById(R.id.textView1));
		valueViews[1] = ((TextView) dialog.findViewById(R.id.textView2));
		valueViews[2] = ((TextView) dialog.findViewById(R.id.textView3));
		valueViews[3] = ((TextView) dialog.findViewById(R.id.textView4));
		statusLabel = ((TextView) dialog.findViewById(R.id.small));
		valueViews[0].setText(basePath);
		valueViews[1].setText("0");
		valueViews[2].setText("0");
		valueViews[3].setText("0");
		valueViews[0].setOnClickListener(this);
		updateHandler = new PropertyUpdateHandler(this);
		dialog.findViewById(R.id.progressBar1).setVisibility(View.VISIBLE);
		new MultiScanThread(this, names, basePath).start();
		dialog.setOnDismissListener(this);
		dialog.show();
	}

	/**
	 * Recursive and called on the scan thread. Appends "/" to dirPath, lists it through
	 * ShellFiles, adds that listing's dir and file counts, then recurses into subdirectories.
	 * Links are neither followed nor sized. An update is posted before and after each directory.
	 */
	final void scanDirectory(final String dirPath) {
		currentPath = new StringBuilder(String.valueOf(dirPath)).append("/").toString();
		ScanResult result = ShellFiles.listAll(currentPath);
		updateHandler.sendEmptyMessage(0);
		dirCount += result.dirCount;
		fileCount += result.fileCount;
		// Walks the entries from last to first and returns as soon as cancelled is set, which also
		// skips the closing update.
		for (int i = result.entries.size() - 1; i >= 0; i--) {
			if (cancelled) {
				return;
			}
			FileEntry entry = (FileEntry) result.entries.get(i);
			if (!entry.link) {
				if (entry.directory) {
					// The subdirectory path is built the same way as the dialog's own path:
					// parentPath, then name.
					String subDir = new StringBuilder(String.valueOf(entry.parentPath)).append(entry.name).toString();
					scanDirectory(subDir);
				} else {
					totalSize += entry.size;
				}
			}
		}
		updateHandler.sendEmptyMessage(0);
	}

	@Override
	public final void onClick(final View view) {
		// Clicking the name or parent row copies its trimmed text to the clipboard.
		if ((view == valueViews[0]) || (view == valueViews[1])) {
			String text = ((TextView) view).getText().toString();
			((ClipboardManager) Main.instance.getSystemService(Context.CLIPBOARD_SERVICE)).setText(text.trim());
			Main.showToastShort(R.string.copyToClipboard);
		} else if (view == valueViews[11]) {
			FileBrowser browser = Main.getActivePanel();
			String fullPath = new StringBuilder(String.valueOf(browser.path)).append(fileInfo.name).toString();
			// A mount point needs its mount to be writable; any other path needs the active panel
			// to be writable. Otherwise a tip names the file or parent, and the dialog stays open.
			if (FileUtil.isMountPoint(fullPath)) {
				String mountPoint = FileUtil.mountPointOf(fullPath);
				if (!FileUtil.isWritable(mountPoint)) {
					Main.showMessage(R.string.tip, String.format(Main.getStringRes(R.string.fileSystemIsRo2), fileInfo.name));
					return;
				}
			} else if (!browser.writable) {
				Main.showMessage(R.string.tip, String.format(Main.getStringRes(R.string.fileSystemIsRo3), fileInfo.parentPath));
				return;
			}
			dialog.dismiss();
			new PermissionDialog(fileInfo);
		} else if (view == valueViews[12]) {
			FileBrowser browser = Main.getActivePanel();
			String fullPath = new StringBuilder(String.valueOf(browser.path)).append(fileInfo.name).toString();
			if (FileUtil.isMountPoint(fullPath)) {
				String mountPoint = FileUtil.mountPointOf(fullPath);
				if (!FileUtil.isWritable(mountPoint)) {
					Main.showMessage(R.string.tip, String.format(Main.getStringRes(R.string.fileSystemIsRo2), fileInfo.name));
					return;
				}
			} else if (!browser.writable) {
				Main.showMessage(R.string.tip, String.format(Main.getStringRes(R.string.fileSystemIsRo3), fileInfo.parentPath));
				return;
			}
			dialog.dismiss();
			new ChownDialog(fileInfo);
		} else if (view == valueViews[10]) {
			dialog.dismiss();
			// For a link target, a directory is opened directly; a file opens its parent, with the
			// file name passed along.
			File file = new File(valueViews[10].getText().toString());
			if (file.isDirectory()) {
				Main.getActivePanel().navigateTo(file.getPath());
			} else {
				Main.getActivePanel().navigateWithHistory(file.getParent(), file.getName());
			}
		}
	}

	@Override
	public final void onDismiss(final DialogInterface dialogInterface) {
		// Stops any running scan; the thread can still finish the entry it is on.
		cancelled = true;
	}

}
