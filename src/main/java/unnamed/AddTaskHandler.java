/*
 * Runs on the thread that built it and finishes an add-to-archive job from each message's code: 0
 * is success, 1 an error and 2 a cancel. The progress dialog is dismissed for every code.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import bin.editor.Main;
import bin.editor.R;

final class AddTaskHandler extends Handler
{
	final AddToArchiveTask owner;

	AddTaskHandler(AddToArchiveTask task)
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
			if (owner.sourcePanel.adapter.selectMode)
			{
				owner.sourcePanel.endSelection();
			}
			owner.targetPanel.reloadList();
			Main.showToastShort(R.string.add_s);
			break;

		case 1:
			Main.showToastLong(owner.errorMessage);
			break;

		case 2:
			Main.showToastShort(R.string.cancelOperation);
			break;
		}
		owner.progress.dismiss();
		super.handleMessage(message);
	}
}
