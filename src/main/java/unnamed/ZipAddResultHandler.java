/*
 * Handles the add thread's outcome. Code 0 reloads the panel and toasts success, 1 toasts
 * owner.errorMessage, and 2 toasts cancellation. The progress dialog is then dismissed whatever
 * the code.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import bin.editor.Main;
import bin.editor.R;

final class ZipAddResultHandler extends Handler {

	final ZipAddTask owner;

	ZipAddResultHandler(ZipAddTask owner) {
		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 0://更新成功
			owner.panel.reloadList();//刷新压缩文件所在的列表
			Main.showToastShort(R.string.update_s);
			break;
		case 1://更新出错
			Main.showToastLong(owner.errorMessage);
			break;
		case 2://取消操作
			Main.showToastShort(R.string.cancelOperation);
			break;
		}
		owner.dialog.dismiss();//关闭进度条对话框
		super.handleMessage(msg);
	}
}
