/*
 * Worker threads call setMax, setProgress, setMessage and setTitleRes, which all go through
 * mainHandler, and setPercent, which goes through percentHandler, so the views change on the UI
 * thread. show and dismiss act on the dialog directly and belong on the UI thread. The cancel
 * button's ProgressCancelListener sets cancelled, and the worker loops poll it.
 */
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.widget.ProgressBar;
import android.widget.TextView;

import bin.editor.Main;
import bin.editor.R;

/**
 * A progress dialog fed from a worker thread. The setters only store values or post messages, and
 * the handlers change the views.
 */
public final class ZipProgressDialog {

	/**
	 * Set by the cancel button. The worker loops check it before writing each buffer.
	 */
	public boolean cancelled = false;

	LayoutDialog dialog;
	ProgressBar percentProgress;
	ProgressBar countProgress;
	int max;
	/**
	 * Handlers bind to the constructing thread's looper, so the dialog must be built on the UI
	 * thread.
	 */
	private Handler mainHandler = new MaxProgressHandler(this);
	private Handler percentHandler = new PercentHandler(this);
	TextView messageView;
	TextView percentView;
	TextView countView;
	/**
	 * Holds the text for the -1 message; a second setMessage before that message is handled
	 * overwrites it.
	 */
	String message;

	/**显示在当前APP
	 * @param titleID  标题资源ID
	 */
	public ZipProgressDialog(int titleID) {
		this(Main.instance, titleID);
	}

	/**显示在指定Activity
	 * @param activity  在哪个Activity显示进度对话框
	 * @param titleResId  标题资源ID
	 */
	public ZipProgressDialog(Activity activity, int titleResId) {
		dialog = new LayoutDialog(activity, R.layout.zip_zipdeal, false);
		percentProgress = (ProgressBar) dialog.findViewById(R.id.progressBar1);
		countProgress = (ProgressBar) dialog.findViewById(R.id.progressBar2);
		messageView = (TextView) dialog.findViewById(R.id.msg);
		percentView = (TextView) dialog.findViewById(R.id.textView1);
		countView = (TextView) dialog.findViewById(R.id.textView2);
		((TextView) dialog.findViewById(R.id.title)).setText(titleResId);
		// Starting texts, shown until the first posted update is handled.
		messageView.setText(R.string.preparing);
		percentView.setText("0%");
		countView.setText("0/0");

		//设置按钮事件
		dialog.findViewById(R.id.cancel).setOnClickListener(new ProgressCancelListener(this));
	}

	/**关闭进度条
	 */
	public final void dismiss() {
		dialog.dismiss();
	}

	/**修改标题
	 * @param titleResId  资源ID
	 */
	public final void setTitleRes(int titleResId) {
		// Posted as a Runnable rather than a what code, so it never clashes with a progress level.
		mainHandler.post(new TitleUpdater(this, titleResId));
	}

	/**修改消息内容
	 * @param message  修改后的消息内容
	 */
	public final void setMessage(String message) {
		//设置下一消息的文本
		this.message = message;
		mainHandler.sendEmptyMessage(-1);
	}

	/**显示进度条
	 */
	public final void show() {
		dialog.show();
	}

	/**设置当前进度最大位置
	 * @param newMax  新的进度最大值
	 */
	public final void setMax(int newMax) {
		// Message 0 applies the max as stored when the message is handled.
		max = newMax;
		mainHandler.sendEmptyMessage(0);
	}

	/**设置新的进度
	 * @param level  0-max范围
	 */
	public final void setProgress(int level) {
		// Level shares the what code with the commands 0 and -1, so shown levels start at 1, as
		// the workers' i + 1 does.
		mainHandler.sendEmptyMessage(level);
	}

	/**设置新的百分比
	 * @param level  0-100范围
	 */
	public final void setPercent(int level) {
		// Percent goes to its own handler, so it never collides with the codes used above.
		percentHandler.sendEmptyMessage(level);
	}
}
