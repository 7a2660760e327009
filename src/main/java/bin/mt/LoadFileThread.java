/*
 * Sets editor.file, needRoot and encoding from this background thread before posting the message,
 * so the handler can read them. When root is needed, the read is bracketed by a FileSession.
 */
package bin.mt;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import java.io.File;

import unnamed.FileSession;
import unnamed.FileUtils;
import unnamed.RootShell;
import unnamed.StringUtils;

/**
 * Reads the file named by the intent's data off the UI thread and posts its text as the message's
 * obj, or null when it cannot be read. A file the app cannot read is opened for the read with root.
 */
final class LoadFileThread extends Thread {
	final Editor editor;
	private final Intent intent;
	private final Handler handler;

	LoadFileThread(Editor editor, Intent intent, Handler handler) {
		this.editor = editor;
		this.intent = intent;
		this.handler = handler;
	}

	@Override
	public final void run() {
		Message msg = new Message();
		editor.file = new File(intent.getData().getPath());
		// Root is used only when the file is unreadable and root was granted. Otherwise the plain
		// read is tried, and an exception ends in a null result.
		editor.needRoot = !editor.file.canRead() && RootShell.rootGranted;
		FileSession session = editor.needRoot ? new FileSession(editor.file) : null;
		try {
			byte[] data = FileUtils.readBytes(editor.file);
			editor.encoding = StringUtils.charsetOf(data);
			// Decoded with the charset name charsetOf picked. A name the platform does not support
			// also ends in the catch below.
			msg.obj = new String(data, editor.encoding);
		} catch (Exception e) {
			msg.obj = null;
		}
		// Closed after success and failure alike, before the result is posted.
		if (session != null) session.close();
		handler.sendMessage(msg);
	}
}
