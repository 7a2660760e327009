/*
 * Shows a percentage on the owner dialog by using the message code as the percent bar's progress
 * and as "N%" text.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

final class PercentHandler extends Handler {

	final ZipProgressDialog owner;

	PercentHandler(ZipProgressDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message msg) {
		owner.percentProgress.setProgress(msg.what);
		owner.percentView.setText(msg.what + "%");
		super.handleMessage(msg);
	}

}
