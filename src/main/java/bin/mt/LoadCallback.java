/*
 * Runs on the handler's thread after LoadFileThread has set editor.file and editor.encoding. The
 * wait dialog is closed first in both outcomes.
 */
package bin.mt;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import bin.editor.R;
import unnamed.CustomToast;
import unnamed.WaitDialog;

/**
 * Shows the text LoadFileThread read, or closes the editor when it could not be read.
 */
final class LoadCallback extends Handler {
	final Editor editor;
	private final WaitDialog dialog;

	LoadCallback(Editor editor, WaitDialog dialog) {
		this.editor = editor;
		this.dialog = dialog;
	}

	@Override
	public final void handleMessage(Message msg) {
		dialog.dismiss();
		if (msg.obj == null) {
			// The message names the file, which works because LoadFileThread sets editor.file
			// before it tries the read.
			CustomToast.makeTextWithMessage(editor, String.format(editor.getString(R.string.read_file_error), editor.file.getName()), Toast.LENGTH_SHORT).show();
			editor.finish();
			return;
		}
		editor.textArea.setText((String) msg.obj);
		// Cleared after setText because TextAreaWatcher sets it during setText.
		editor.modified = false;
		editor.titleView.setText(editor.file.getName());
		editor.statusView.setText(editor.encoding);
	}
}
