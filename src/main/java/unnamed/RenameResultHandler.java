package unnamed;

import android.os.Handler;
import android.os.Message;

import bin.editor.Main;
import bin.editor.R;

/**
 *改名完成后执行
 */
final class RenameResultHandler extends Handler {

	final ZipRenameDialog owner;

	RenameResultHandler(ZipRenameDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message msg) {
		// ZipRenameThread sends these codes: 0 on success, 1 on failure with the error text in
		// errorMessage, 2 on cancel.
		switch (msg.what) {
		case 0://更名成功
			owner.sourcePanel.reloadList();//刷新压缩文件所在的列表
			//若目标面板处于模式0且显示同一路径，则重新计算
			if (owner.targetPanel.adapter.mode == 0
					&& owner.targetPanel.displayPath.equals(owner.sourcePanel.displayPath))
				owner.targetPanel.computeSummary();
			Main.showToastShort(R.string.rename_s);
			break;
		case 1://更名出错
			// The thread renamed the listed entries in place, so the archive is read again for its
			// real names.
			owner.sourcePanel.pathState.close();
			owner.sourcePanel.reloadList();
			//若目标面板处于模式0且显示同一路径，则重新计算
			if (owner.targetPanel.adapter.mode == 0
					&& owner.targetPanel.displayPath.equals(owner.sourcePanel.displayPath))
				owner.targetPanel.computeSummary();
			Main.showToastLong(owner.errorMessage);
			break;
		case 2://取消操作
			owner.sourcePanel.pathState.close();
			owner.sourcePanel.reloadList();
			//若目标面板处于模式0且显示同一路径，则重新计算
			if (owner.targetPanel.adapter.mode == 0
					&& owner.targetPanel.displayPath.equals(owner.sourcePanel.displayPath))
				owner.targetPanel.computeSummary();
			Main.showToastShort(R.string.cancelOperation);
			break;
		}
		// Runs for every message code, so the dialog also closes on codes not handled above.
		owner.progress.dismiss();//关闭进度条对话框
		super.handleMessage(msg);
	}

}
