/*
 * Finishes a delete on the handler's looper thread. Message 0 means success, 1 an I/O failure and
 * 2 a cancellation, as sent by the delete worker. Every message, including an unknown code, ends
 * by dismissing the progress dialog.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import bin.editor.Main;
import bin.editor.R;

final
class DeleteHandler
extends Handler
{
	final DeleteOperation operation;

	DeleteHandler(final DeleteOperation operation)
	{
		this.operation = operation;
	}

	@Override
	public final void
	handleMessage(final Message msg)
	{
		switch (msg.what)
		{
			case 0:
				operation.sourcePanel.reloadList();
				// The inactive panel is refreshed only when its adapter is in mode 0 and it shows
				// the same path as the source panel.
				if (operation.targetPanel.adapter.mode == 0 &&
					operation.targetPanel.displayPath.equals(operation.sourcePanel.displayPath))
				{
					operation.targetPanel.computeSummary();
				}
				Main.showToastShort(R.string.remove_s);
				break;
			case 2:
				if (operation.targetPanel.adapter.mode == 0 &&
					operation.targetPanel.displayPath.equals(operation.sourcePanel.displayPath))
				{
					operation.targetPanel.computeSummary();
				}
				Main.showToastShort(R.string.cancelOperation);
				break;
			case 1:
				if (operation.targetPanel.adapter.mode == 0 &&
					operation.targetPanel.displayPath.equals(operation.sourcePanel.displayPath))
				{
					operation.targetPanel.computeSummary();
				}
				Main.showToastLong(operation.errorMessage);
				break;
		}
		operation.progress.dismiss();
		super.handleMessage(msg);
	}

}
