/*
 * Shows a running search's current item in a bottom dialog and hands a cancel request back to the
 * search. Each update stores the text and replaces the single queued redraw on the main looper, so
 * however often the search calls it, only one redraw waits and it shows the newest text. The
 * cancel button only raises cancelled; the search must poll it and call dismiss, which also drops
 * any queued redraw.
 */
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import bin.editor.R;

/**
 * Shows what a dex search is looking at. Construct on the UI thread; the search thread calls
 * update and dismiss, and polls cancelled, which the cancel button sets.
 */
public final class SearchProgressDialog implements View.OnClickListener, Runnable {
	public volatile boolean cancelled = false;
	private final LayoutDialog dialog;
	private final TextView messageView;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private volatile String message;

	public SearchProgressDialog(Activity activity) {
		dialog = new LayoutDialog(activity, R.layout.dg_deal_bottom, false);
		((TextView) dialog.findViewById(R.id.title)).setText(R.string.search);
		messageView = (TextView) dialog.findViewById(R.id.msg);
		dialog.findViewById(R.id.cancel).setOnClickListener(this);
		dialog.show();
	}

	/** Shows text; only the latest text waits to be shown. */
	public final void update(String text) {
		message = text;
		handler.removeCallbacks(this);
		handler.post(this);
	}

	@Override
	public final void run() {
		messageView.setText(message);
	}

	public final void dismiss() {
		handler.removeCallbacks(this);
		dialog.dismiss();
	}

	@Override
	public final void onClick(View view) {
		cancelled = true;
	}
}
