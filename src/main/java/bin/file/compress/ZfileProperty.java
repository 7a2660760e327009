/*
 * Shows the properties of a zip TreeEntry in the zfileproperty dialog. The name, size, compressed
 * size and time are filled for every entry. A directory gets totals and counts over the current
 * list's tree entries whose names start with its name. A file gets its CRC in uppercase hex.
 * Tapping the name copies the trimmed text to the clipboard.
 */
package bin.file.compress;

import android.text.ClipboardManager;
import android.view.View;
import android.widget.TextView;

import bin.file.FileUtil;
import bin.mt.Main;
import bin.mt.R;
import bin.ui.ActionDialog;
import bin.zip.TreeEntry;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ZfileProperty implements View.OnClickListener {
	public ZfileProperty(TreeEntry ze) {
		ActionDialog dialog = new ActionDialog(R.layout.zfileproperty, (byte)0);
		// Read in this order. Below, index 0 is the name, 1 the size, 2 the compressed size, 3 the
		// time, 4 the file count, 5 the directory count and 6 the CRC.
		int[] ids = { 2131361956, 2131361797, 2131361796, 2131361793,
				2131361808, 2131361878, 2131361867 };
		TextView[] views = new TextView[7];
		for (int j = 0; j < ids.length; j++) {
			views[j] = (TextView) dialog.findViewById(ids[j]);
		}
		views[0].setText(ze.getName());
		views[0].setOnClickListener(this);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// getTime is taken as milliseconds since the epoch.
		Date date = new Date(ze.getTime());
		views[3].setText(sdf.format(date));
		if (ze.isDirectory()) {
			// starts at -1 because the directory itself matches its own prefix
			int dirCount = -1;
			int fileCount = 0;
			long size = 0;
			long compressedSize = 0;
			TreeEntry[] entries = Main.getFL().tree.ze;
			for (TreeEntry entry : entries) {
				// Plain prefix match. For directory "d/" with entries "d/", "d/x" of 3 bytes and
				// "d/e/": dirCount = -1 + 2 = 1, fileCount = 1 and size = 3.
				if (entry.getName().startsWith(ze.getName())) {
					if (entry.isDirectory()) {
						dirCount++;
					} else {
						fileCount++;
						size += entry.getSize();
						compressedSize += entry.getCompressedSize();
					}
				}
			}
			views[1].setText(new StringBuffer(FileUtil.formetFileSize(size))
					.append("(").append(size).append(")").toString());
			
			views[2].setText(new StringBuffer(FileUtil.formetFileSize(compressedSize))
					.append("(").append(compressedSize).append(")").toString());
			
			views[4].setText(String.valueOf(fileCount));
			views[5].setText(String.valueOf(dirCount));
			dialog.findViewById(R.id.TableRow14).setVisibility(View.GONE);
		} else {
			views[1].setText(new StringBuffer(FileUtil.formetFileSize(ze.getSize()))
					.append("(").append(ze.getSize()).append(")").toString());
			views[2].setText(new StringBuffer(FileUtil.formetFileSize(ze.getCompressedSize()))
					.append("(").append(ze.getCompressedSize()).append(")").toString());
			// A long CRC prints without sign extension, e.g. "1A2B".
			views[6].setText(Long.toHexString(ze.getCrc()).toUpperCase());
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
