package unnamed;

import android.os.Handler;
import android.os.Message;

import bin.editor.Main;
import bin.editor.R;

/**
 * Shows the overwrite prompt while ListExtractThread blocks in waitForCompletion.
 */
final class ExistTaskHandler extends Handler
{
	final ExtractTask2 owner;

	ExistTaskHandler(ExtractTask2 task)
	{
		super();
		owner = task;
	}

	@Override
	public final void handleMessage(Message message)
	{
		new CopyAskDialog().show((new StringBuilder())
				.append(owner.targetName)
				.append(Main.getStringRes(R.string.exist)).toString(),
				new ExistTaskCallback(this));
		super.handleMessage(message);
	}
}
