/*
 * Copies the dialog's latest message field into its text view on the handler's thread, letting
 * worker threads change the text through setMessage.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

final class MessageTextHandler extends Handler {
	final ProgressDialog owner;

	MessageTextHandler(ProgressDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message msg) {
		this.owner.messageView.setText(this.owner.message);
		super.handleMessage(msg);
	}
}
