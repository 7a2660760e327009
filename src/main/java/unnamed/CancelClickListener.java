/*
 * Cancel button handler: raises the dialog's cancelled flag that workers poll, then runs the
 * owner's cancel callback.
 */
package unnamed;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
	final ProgressDialog owner;

	CancelClickListener(ProgressDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		this.owner.cancelled = true;
		this.owner.parent.onCancel();
	}
}
