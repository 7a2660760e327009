/*
 * Opens a zip entry by extracting it to a temporary folder. It stores the entry in Main.tempZe,
 * shows a wait dialog, and empties or creates Main.sd + "/MT/.temp/". It then hands the entry and
 * folder path to OpenZfileThread, whose outcome goes through the result handler using targetFile
 * and errorMsg.
 */
package bin.file.compress;

import android.os.Handler;

import bin.file.FileList;
import bin.file.FileUtil;
import bin.mt.Main;
import bin.mt.R;
import bin.zip.TreeEntry;

import java.io.File;

public class OpenZfile {
	boolean nativeOpen;
	FileList sourceList;
	File targetFile;
	Handler result;
	ZipDealDialog dealDialog;
	String errorMsg;

	public OpenZfile(TreeEntry ze, boolean nativeOpen) {
		sourceList = Main.getFL();
		targetFile = null;
		this.result = new OpenZfileResultHandler(this);
		this.nativeOpen = nativeOpen;
		Main.tempZe = ze;
		dealDialog = new ZipDealDialog(R.string.openZfileWait);
		dealDialog.show();
		String s = new StringBuilder(String.valueOf(Main.sd)).append("/MT/.temp/").toString();
		File file = new File(s);
		if (file.exists()) {
			FileUtil.delAllFileInDir(file);
		} else
			file.mkdirs();
		(new OpenZfileThread(this, ze, s)).start();
	}
}
