/*
 * Handles update messages for WifiFileServerDialog. what 0 drops any further queued 0 messages and
 * refreshes the UI once; what 1 only clears queued 1 messages.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

final class UpdateHandler extends Handler {

	final WifiFileServerDialog owner;

	UpdateHandler(WifiFileServerDialog owner) {
		this.owner = owner;
	}

	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 0: {
			this.removeMessages(0);
			owner.updateUI();
		}
			break;
		case 1: {
			this.removeMessages(1);
		}
			break;
		}
	}

}
