/*
 * Fills the properties dialog for one archive entry. For a directory it sums sizes and counts over
 * all of the active panel's rar entries under it; for a file it shows the entry's own sizes and
 * attributes. Tapping the name row copies the name.
 */
package unnamed;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.TextView;

import bin.editor.Main;
import bin.editor.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Shows one archive entry's properties; tapping the name copies it to the clipboard.
 */
public final class RarPropertiesDialog implements View.OnClickListener {
	public RarPropertiesDialog(ArchiveEntry entry) {
		LayoutDialog dialog = new LayoutDialog(R.layout.zip_zproperty);
		// views follows this order, so views[1] is textView2 and views[6] is textView7.
		int[] ids = new int[]{R.id.textView0, R.id.textView2, R.id.textView3, R.id.textView4, R.id.textView5, R.id.textView6, R.id.textView7};
		TextView[] views = new TextView[ids.length];
		for (int i = 0; i < ids.length; i++) {
			views[i] = (TextView) dialog.findViewById(ids[i]);
		}
		views[0].setText(entry.getName());
		views[0].setOnClickListener(this);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date date = entry.getDate();
		// views[3] is textView4, which receives the entry date.
		views[3].setText(format.format(date));
		if (entry.isDirectory()) {
			// Starts at -1 because the directory's own entry also matches the prefix and gets
			// counted.
			int dirs = -1;
			int files = 0;
			long size = 0;
			long csize = 0;
			// The totals are taken from the active panel's archive, so the entry must come from
			// that panel's rarEntries.
			FileBrowser browser = Main.getActivePanel();
			// The trailing slash keeps a sibling such as "ab" from matching directory "a".
			String path = entry.getName() + "/";

			// Totals include files at every depth below the directory, not only direct children.
			for (final ArchiveEntry e : browser.pathState.rarEntries) {
				// Directories get a trailing slash so the directory's own entry matches the prefix
				// too. With "a", "a/x", "a/b" and "a/b/y", the result is dirs 1 and files 2.
				String s = e.isDirectory() ? e.getName() + "/" : e.getName();
				if (s.startsWith(path)) {
					if (e.isDirectory()) {
						dirs++;
					} else {
						files++;
						size += e.getSize();
						csize += e.getCompressedSize();
					}
				}
			}
			// Formatted size followed by the exact byte count in parentheses.
			views[1].setText(new StringBuffer(FileUtils.formatSize(size)).append("(").append(size).append(")").toString());
			views[2].setText(new StringBuffer(FileUtils.formatSize(csize)).append("(").append(csize).append(")").toString());
			views[4].setText(String.valueOf(files));
			views[5].setText(String.valueOf(dirs));
			// Rows that do not apply to a directory are hidden.
			dialog.findViewById(R.id.tableRow8).setVisibility(View.GONE);
		} else {
			views[1].setText(new StringBuffer(FileUtils.formatSize(entry.getSize())).append("(").append(entry.getSize()).append(")").toString());
			views[2].setText(new StringBuffer(FileUtils.formatSize(entry.getCompressedSize())).append("(").append(entry.getCompressedSize()).append(")").toString());
			// Attributes are shown in uppercase hex, so 32 is shown as "20".
			views[6].setText(Integer.toHexString(entry.getAttributes()).toUpperCase());
			// A file has no file or folder counts, so those two rows are hidden.
			dialog.findViewById(R.id.tableRow6).setVisibility(View.GONE);
			dialog.findViewById(R.id.tableRow7).setVisibility(View.GONE);
		}
		dialog.show();
	}

	@Override
	public final void onClick(View v) {
		final String path = ((TextView) v).getText().toString();
		((ClipboardManager) Main.instance.getSystemService(Context.CLIPBOARD_SERVICE)).setText(path.trim());
		Main.showToastShort(R.string.copyToClipboard);
	}
}
