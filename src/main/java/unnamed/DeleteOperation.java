/*
 * Starts a delete by capturing the active and inactive panels, showing progress and launching a
 * worker thread. The worker and its handler both read these shared fields.
 */
package unnamed;

import android.os.Handler;

import bin.editor.Main;
import bin.editor.R;

import java.util.List;

public final
class DeleteOperation
{
	ZipProgressDialog progress;

	FileBrowser sourcePanel;

	FileBrowser targetPanel;

	Handler handler;

	String errorMessage;

	public
	DeleteOperation(final List items)
	{
		sourcePanel = Main.getActivePanel();
		targetPanel = Main.getInactivePanel();
		handler = new DeleteHandler(this);
		progress = new ZipProgressDialog(R.string.remove);
		progress.show();
		Thread removeThread = new DeleteThread(this, items);
		removeThread.start();
	}
}
