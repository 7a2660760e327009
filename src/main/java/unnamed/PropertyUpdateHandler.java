/*
 * Redraws the multi-path property dialog from the fields that the scan thread updates.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import bin.editor.R;

final class PropertyUpdateHandler extends Handler {
	final FilePropertyDialog owner;

	PropertyUpdateHandler(final FilePropertyDialog fpd) {
		super();
		owner = fpd;
	}

	@Override
	public final void handleMessage(final Message msg) {
		// Message 0 refreshes the size (formatted, plus exact bytes), the file count, the
		// directory count and the current path; any other what value ends the progress display.
		if (msg.what == 0) {
			StringBuffer sb = new StringBuffer(FileUtils.formatSize(owner.totalSize));
			sb.append("(").append(owner.totalSize).append(")");
			owner.valueViews[1].setText(sb.toString());
			owner.valueViews[2].setText(new StringBuilder(String.valueOf(owner.fileCount)).toString());
			owner.valueViews[3].setText(new StringBuilder(String.valueOf(owner.dirCount)).toString());
			owner.statusLabel.setText(owner.currentPath);
		} else {
			// INVISIBLE, so the bar keeps its space in the layout.
			owner.dialog.findViewById(R.id.progressBar1).setVisibility(View.INVISIBLE);
			owner.statusLabel.setText(null);
		}
	}

}
