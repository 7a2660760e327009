/*
 * Extraction progress dialog whose setters may be called from worker threads: setProgress and
 * setMessage only post messages, and the two handlers, created with the object, update the bar,
 * percent text and message on the constructing thread. cancelled is raised by the Cancel button
 * and polled by workers, while the callback's onCancel runs at once.
 */
package unnamed;

import android.os.Handler;
import android.widget.ProgressBar;
import android.widget.TextView;

import bin.editor.R;

public final class ProgressDialog {
	ProgressBar progressBar;
	String message;
	private LayoutDialog dialog;
	public boolean cancelled = false;
	final DialogCallback parent;
	private Handler messageHandler = new MessageTextHandler(this);
	TextView messageView;
	TextView percentView;
	private Handler progressHandler = new ProgressHandler(this);

	public ProgressDialog(DialogCallback callback) {
		this.parent = callback;
		this.dialog = new LayoutDialog(R.layout.zip_rardeal, true);
		this.progressBar = (ProgressBar) this.dialog.findViewById(R.id.progressBar1);
		this.messageView = (TextView) this.dialog.findViewById(R.id.msg);
		this.percentView = (TextView) this.dialog.findViewById(R.id.textView1);
		((TextView) this.dialog.findViewById(R.id.title)).setText(R.string.uncompressing);
		this.messageView.setText(R.string.preparing);
		this.percentView.setText("0%");
		this.dialog.findViewById(R.id.cancel).setOnClickListener(new CancelClickListener(this));
	}

	public final void dismiss() {
		this.dialog.dismiss();
	}

	public final void setProgress(int percent) {
		// The percent value travels in the message's what field, where ProgressHandler reads it.
		this.progressHandler.sendEmptyMessage(percent);
	}

	public final void setMessage(String msg) {
		// Stored before posting, so the handler shows whatever text is current when it runs; rapid
		// calls may skip intermediate texts.
		this.message = msg;
		this.messageHandler.sendEmptyMessage(0);
	}

	public final void show() {
		this.dialog.show();
	}
}
