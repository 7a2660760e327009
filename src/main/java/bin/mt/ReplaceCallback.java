package bin.mt;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import bin.editor.R;
import unnamed.CustomToast;
import unnamed.WaitDialog;

/**
 * Runs on the UI thread after ReplaceAllThread. msg.what carries the number of replacements made.
 */
final class ReplaceCallback extends Handler {
	final Editor editor;
	private final WaitDialog dialog;
	private final StringBuffer buffer;

	ReplaceCallback(Editor editor, WaitDialog dialog, StringBuffer buffer) {
		this.editor = editor;
		this.dialog = dialog;
		this.buffer = buffer;
	}

	@Override
	public final void handleMessage(Message msg) {
		dialog.dismiss();
		if (msg.what != 0) {
			CustomToast.makeTextWithMessage(editor, String.format(editor.getString(R.string.replaceallnum), msg.what), Toast.LENGTH_SHORT).show();
			editor.textArea.setText(buffer.toString());
		} else {
			CustomToast.makeText(editor, R.string.notfind, Toast.LENGTH_SHORT).show();
		}
	}
}
