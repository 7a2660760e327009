/*
 * Sets the owner dialog's title TextView to the string resource id stored at construction when
 * run.
 */
package unnamed;

import android.widget.TextView;

import bin.editor.R;

final class TitleUpdater implements Runnable {

	final ZipProgressDialog owner;
	private final int titleRes;

	TitleUpdater(ZipProgressDialog owner, int titleResId) {
		this.owner = owner;
		titleRes = titleResId;
	}

	@Override
	public final void run() {
		((TextView) owner.dialog.findViewById(R.id.title)).setText(titleRes);
	}
}
