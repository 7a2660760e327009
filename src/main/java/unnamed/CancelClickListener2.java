package unnamed;

import android.view.View;

final class CancelClickListener2 implements View.OnClickListener {

	final ZipProgressDialog owner;

	CancelClickListener2(ZipProgressDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		// Only raises the flag. The worker sees it at its next read and deletes its partial file.
		owner.cancelled = true;
		owner.dialog.dismiss();
	}

}
