package unnamed;

import android.widget.TextView;

import bin.editor.R;

/**
 * Posted through the dialog's handler so the title changes on the thread that owns the views.
 */
final class TitleUpdater implements Runnable {

	final ProgressDialog2 owner;
	private final int titleRes;

	TitleUpdater(ProgressDialog2 owner, int titleResId) {
		this.owner = owner;
		titleRes = titleResId;
	}

	@Override
	public final void run() {
		final TextView tw = (TextView) owner.dialog.findViewById(R.id.title);
		tw.setText(titleRes);
	}
}
