/*
 * Updates the owner dialog's views from message codes. Code 0 applies owner.max as the bar maximum
 * and -1 shows owner.message. Any other code becomes the current progress and "count/max" text.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

final class MaxProgressHandler extends Handler {

	final ZipProgressDialog owner;

	MaxProgressHandler(ZipProgressDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 0) {
			//设置最大进度
			owner.countProgress.setMax(owner.max);
		} else if (msg.what == -1) {
			//显示消息
			owner.messageView.setText(owner.message);
		} else {
			//设置当前进度
			owner.countProgress.setProgress(msg.what);
			//设置进度:例如2/10
			owner.countView.setText(msg.what + "/" + owner.max);
		}
		super.handleMessage(msg);
	}

}
