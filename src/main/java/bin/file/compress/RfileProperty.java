/*
 * Shows the properties of a RAR entry in the zfileproperty dialog. The name, unpacked size, packed
 * size and modified time are filled for every entry. A directory gets totals summed over the
 * current list's tree entries under it, plus file and folder counts. A file gets its CRC as
 * uppercase hex instead. Tapping the name copies it to the clipboard.
 */
package bin.file.compress;

import android.text.ClipboardManager;
import android.view.View;
import android.widget.TextView;

import bin.file.FileList;
import bin.file.FileUtil;
import bin.mt.Main;
import bin.mt.R;
import bin.rar.entry.RarEntry;
import bin.ui.ActionDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RfileProperty implements android.view.View.OnClickListener {
	public RfileProperty(RarEntry entry) {
		ActionDialog dialog = new ActionDialog(R.layout.zfileproperty, (byte) 0);
		// Looked up in this order. Below, index 0 is the name, 1 the unpacked size, 2 the packed
		// size, 3 the time, 4 the file count, 5 the directory count and 6 the CRC.
		int[] ids = { 2131361956, 2131361797, 2131361796, 2131361793,
				2131361808, 2131361878, 2131361867 };
		TextView[] views = new TextView[7];
		for (int j = 0; j < ids.length; j++) {
			views[j] = (TextView) dialog.findViewById(ids[j]);
		}
		views[0].setText(entry.getFileName());
		views[0].setOnClickListener(this);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date date = entry.getModifiedTime();
		views[3].setText(sdf.format(date));
		if (entry.isDirectory()) {
			// starts at -1 because the directory itself matches its own prefix
			int dirCount = -1;
			int fileCount = 0;
			long size = 0;
			long packedSize = 0;
			FileList sourceList = Main.getFL();
			// "/" is appended here and to each directory name so that a sibling such as "docs2/b"
			// does not match "docs/". The entry "docs" itself becomes "docs/" and matches, which
			// the -1 start offsets.
			String fName = new StringBuilder(String.valueOf(entry.getFileName())).append("/").toString();
			for (RarEntry ze : sourceList.tree.fh) {
				String name = ze.isDirectory() ? new StringBuilder(String.valueOf(ze.getFileName())).append("/")
						.toString() : ze.getFileName();
				if (name.startsWith(fName)) {
					if (ze.isDirectory()) {
						dirCount++;
					} else {
						fileCount++;
						size += ze.getUnpackedSize();
						packedSize += ze.getPackedSize();
					}
				}
			}
			// Shows the formatted size followed by the exact byte count in parentheses.
			views[1].setText(new StringBuffer(FileUtil.formetFileSize(size))
					.append("(").append(size).append(")").toString());

			views[2].setText(new StringBuffer(FileUtil.formetFileSize(packedSize))
					.append("(").append(packedSize).append(")").toString());

			views[4].setText(String.valueOf(fileCount));
			views[5].setText(String.valueOf(dirCount));
			// Rows not relevant to the entry kind are hidden: TableRow14 for directories,
			// TableRow11 and TableRow15 for files.
			dialog.findViewById(R.id.TableRow14).setVisibility(View.GONE);
		} else {
			views[1].setText(new StringBuffer(FileUtil.formetFileSize(entry.getUnpackedSize()))
					.append("(").append(entry.getUnpackedSize()).append(")").toString());
			views[2].setText(new StringBuffer(FileUtil.formetFileSize(entry.getPackedSize()))
					.append("(").append(entry.getPackedSize()).append(")").toString());
			// Integer.toHexString treats the CRC as unsigned, so a negative int prints as eight
			// hex digits.
			views[6].setText(Integer.toHexString(entry.getFileCrc()).toUpperCase());
			dialog.findViewById(R.id.TableRow11).setVisibility(View.GONE);
			dialog.findViewById(R.id.TableRow15).setVisibility(View.GONE);
		}
		dialog.show();
	}

	private void copyText(String s) {
		((ClipboardManager) Main.m.getSystemService("clipboard"))
				.setText(s.trim());
		Main.message(R.string.copyed);
	}

	@Override
	public void onClick(View v) {
		copyText(((TextView) v).getText().toString());
	}
}
