/*
 * Cancels a zip operation from its progress dialog's cancel button and closes the dialog.
 */
package unnamed;

import android.view.View;

final class ProgressCancelListener implements View.OnClickListener {

	final ZipProgressDialog owner;

	ProgressCancelListener(ZipProgressDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		// Only raises the flag. The worker sees it at its next read and deletes its partial file.
		owner.cancelled = true;
		owner.dialog.dismiss();
	}

}
