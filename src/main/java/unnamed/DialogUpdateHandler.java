/*
 * Shows the PermissionDialog's currentName, which the worker thread sets before each chmod.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

final class DialogUpdateHandler extends Handler{
	final PermissionDialog owner;
	
	DialogUpdateHandler(PermissionDialog dialog){
		owner=dialog;
	}
	
	@Override
	public void handleMessage(Message msg) {
		owner.messageView.setText(owner.currentName);
		super.handleMessage(msg);
	}
	
}
