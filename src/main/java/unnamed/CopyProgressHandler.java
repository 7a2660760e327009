/*
 * Moves the progress bar to msg.what, a percentage from copyRecursive, and shows the path
 * currently being copied.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

final class CopyProgressHandler extends Handler{
	final CopyTask owner;
	
	CopyProgressHandler(CopyTask task){
		owner=task;
	}
	
	@Override
	public void handleMessage(Message msg) {
		owner.progressBar.setProgress(msg.what);
		owner.messageView.setText(owner.currentPath);
		super.handleMessage(msg);
	}
	
}
