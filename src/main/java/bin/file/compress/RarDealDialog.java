/*
 * Progress dialog for RAR work, built on the rardeal layout. setDealProgress and setFileName queue
 * handler messages, and setTitle posts a runnable, so view updates run on the thread that built
 * the dialog rather than on the caller's thread. The message area starts with the
 * cannotGetFileList text and the percent at "0%". The cancel icon is wired to
 * RarDealCancelListener for this dialog.
 */
package bin.file.compress;

import android.os.Handler;
import android.widget.ProgressBar;
import android.widget.TextView;

import bin.mt.R;
import bin.ui.ActionDialog;
import bin.ui.DialogAnswerListener;

public class RarDealDialog {
	private Handler nameHandler;
	private Handler progressHandler;
	ActionDialog dialog;
	String fileName;
	final DialogAnswerListener answerCallback;
	ProgressBar progress1;
	TextView percentText;
	TextView msg;
	/**
	 * Public flag, starts false.
	 */
	public boolean cancel = false;

	public RarDealDialog(int titleId, DialogAnswerListener answer) {
		this.nameHandler = new RarDealNameHandler(this);
		this.progressHandler = new RarDealProgressHandler(this);
		this.answerCallback = answer;
		dialog = new ActionDialog(R.layout.rardeal);
		progress1 = ((ProgressBar) dialog.findViewById(R.id.ProgressBar01));
		msg = ((TextView) dialog.findViewById(R.id.TextView03));
		percentText = ((TextView) dialog.findViewById(R.id.TextView01));
		((TextView) dialog.findViewById(R.id.TextView04)).setText(titleId);
		msg.setText(R.string.cannotGetFileList);
		percentText.setText("0%");
		dialog.findViewById(R.id.ImageView01).setOnClickListener(
				new RarDealCancelListener(this));
	}

	public void dismiss() {
		dialog.dismiss();
	}

	public void setDealProgress(int n) {
		// The percentage travels as the message's what code.
		progressHandler.sendEmptyMessage(n);
	}

	public void setFileName(String n) {
		// Stored before the message is sent, so the name handler can read the new value.
		this.fileName = n;
		nameHandler.sendEmptyMessage(0);
	}

	public void setTitle(int titleId) {
		nameHandler.post(new RarDealTitleRunnable(this, titleId));
	}

	public void show() {
		dialog.show();
	}
}
