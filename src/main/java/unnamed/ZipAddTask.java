/*
 * Starts adding a file to the archive open in the active panel. It creates the result handler and
 * progress dialog and shows the dialog. Only after that does it start a ZipAddThread, which
 * reports through both.
 */
package unnamed;

import android.os.Handler;

import bin.editor.Main;
import bin.editor.R;

import java.io.File;

public final class ZipAddTask {

	FileBrowser panel;
	Handler handler;
	ZipProgressDialog dialog;
	private int pathLength;
	String errorMessage;

	public ZipAddTask(File source, ZipEntry2 modelEntry) {//压缩条目
		panel = Main.getActivePanel();
		//记录路径长度
		pathLength = panel.path.length();
		//创建Handler
		handler = new ZipAddResultHandler(this);
		//创建对话
		dialog = new ZipProgressDialog(R.string.add);
		//显示对话框
		dialog.show();

		//开启新的线程处理压缩过程
		new ZipAddThread(this, source, modelEntry).start();
	}
}
