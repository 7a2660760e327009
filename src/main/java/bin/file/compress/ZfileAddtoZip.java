/*
 * Copies selected entries from the zip in the first list into the zip open in the second list. The
 * dialog shows the target path fixed and hides the level row. compress starts ZfileAddtoZipThread.
 * list keeps, in tree order, each source entry that matches a selected name.
 */
package bin.file.compress;

import android.os.Handler;

import bin.file.FileList;
import bin.mt.Main;
import bin.mt.R;
import bin.zip.TreeEntry;

import java.util.Iterator;
import java.util.List;

public class ZfileAddtoZip {
	FileList sourceList;
	private List name;
	Handler result;
	ZipDealDialog dealDialog;
	CreateZipDialog zipDialog;
	FileList targetList;
	String errorMsg;

	public ZfileAddtoZip(List name) {
		sourceList = Main.getFL();
		targetList = Main.getFL2();
		result = new ZfileAddtoZipResultHandler(this);
		this.name = name;
		zipDialog = new CreateZipDialog(new ZfileAddtoZipAnswer(this));
		zipDialog.setZipFileName(targetList.tree.filePath, false);
		zipDialog.dismissLevel();
		zipDialog.setTitle(R.string.fileAddToZipAsk);
		zipDialog.show();
	}

	public void compress() {
		dealDialog = new ZipDealDialog(R.string.fileAddToZipAsk);
		dealDialog.show();
		new ZfileAddtoZipThread(this).start();
	}

	public void list(List all) {
		for (TreeEntry f : sourceList.tree.ze) {
			Iterator it1 = name.iterator();
			while (it1.hasNext()) {
				String s = (String) it1.next();
				// names ending in "/" select a whole directory
				if (s.endsWith("/")) {
					if (f.getName().startsWith(s)) {
						all.add(f);
						break;
					}
				} else if (f.getName().equals(s)) {
					all.add(f);
					break;
				}
			}
		}
	}
}
