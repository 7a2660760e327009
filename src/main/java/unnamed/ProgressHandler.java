/*
 * Shows a percentage, carried in the message's what field, on the owning dialog's bar and text, on
 * the handler's thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

final class ProgressHandler extends Handler {
	final ProgressDialog owner;

	ProgressHandler(ProgressDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message msg) {
		this.owner.progressBar.setProgress(msg.what);
		this.owner.percentView.setText(msg.what + "%");
		super.handleMessage(msg);
	}
}
