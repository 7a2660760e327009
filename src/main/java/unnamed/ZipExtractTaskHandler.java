/*
 * Maps the worker's result code to a toast or an error dialog, then dismisses the owner's progress
 * dialog.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import bin.editor.Main;
import bin.editor.R;

/**
 * Runs on the main thread. Message 0 means done, 1 an error, and 2 cancelled. The inactive panel
 * is the destination and is reloaded in each case.
 */
final class ZipExtractTaskHandler extends Handler
{
	final ZipExtractTask owner;

	ZipExtractTaskHandler(ZipExtractTask task)
	{
		super();
		owner = task;
	}

	@Override
	public final void handleMessage(Message message)
	{
		switch (message.what)
		{
		case 0:
			// Multi-select is ended only when extraction succeeds.
			if (owner.panel.adapter.selectMode)
			{
				owner.panel.endSelection();
			}
			Main.getInactivePanel().reloadCurrent();
			Main.showToastShort(R.string.un_s);
			break;

		case 1:
			Main.getInactivePanel().reloadCurrent();
			// The worker must store errorMessage before it sends code 1, because it is read only
			// here.
			Main.showMessage(R.string.error, owner.errorMessage);
			break;

		case 2:
			Main.getInactivePanel().reloadCurrent();
			Main.showToastShort(R.string.cancelOperation);
			break;
		}
		// Sits outside the switch, so an unknown code still closes the dialog.
		owner.progress.dismiss();
		super.handleMessage(message);
	}
}
