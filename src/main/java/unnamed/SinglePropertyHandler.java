/*
 * Refreshes the single-folder property dialog from the counting thread's messages: what 0 copies
 * the owner's running totals and current path into the views, and any other value ends the
 * display.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import bin.editor.R;

/**
 * For the single-directory dialog. It writes the same totals as PropertyUpdateHandler, but into
 * views 3, 8 and 9. Any what other than 0 hides the progress bar.
 */
final class SinglePropertyHandler extends Handler {
	final FilePropertyDialog owner;

	/**
	 * super() binds the handler to the constructing thread's looper, so it must be built on the UI
	 * thread for the view updates to be legal.
	 */
	SinglePropertyHandler(final FilePropertyDialog fpd) {
		super();
		owner = fpd;
	}

	@Override
	public final void handleMessage(final Message msg) {
		if (msg.what == 0) {
			StringBuffer sb = new StringBuffer(FileUtils
					.formatSize(owner.totalSize));
			sb.append("(").append(owner.totalSize).append(")");
			owner.valueViews[3].setText(sb.toString());
			owner.valueViews[8].setText(new StringBuilder(String
					.valueOf(owner.fileCount)).toString());
			owner.valueViews[9].setText(new StringBuilder(String
					.valueOf(owner.dirCount)).toString());
			owner.statusLabel.setText(owner.currentPath);
		} else {
			owner.dialog.findViewById(R.id.progressBar1).setVisibility(View.INVISIBLE);
			owner.statusLabel.setText(null);
		}
	}

}
