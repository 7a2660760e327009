/*
 * Removes the named entries from the zip in the first list on ZfileRemoveThread. It shows a
 * deleting dialog, reports through the result handler, and also records the second list.
 */
package bin.file.compress;

import android.os.Handler;

import bin.file.FileList;
import bin.mt.Main;
import bin.mt.R;

import java.util.List;

public class ZfileRemove {
	FileList sourceList;
	Handler result;
	ZipDealDialog dealDialog;
	String errorMsg;
	FileList targetList;

	public ZfileRemove(List name) {
		sourceList = Main.getFL();
		targetList = Main.getFL2();
		result = new ZfileRemoveResultHandler(this);
		dealDialog = new ZipDealDialog(R.string.deling);
		dealDialog.show();
		(new ZfileRemoveThread(this, name)).start();
	}
}
