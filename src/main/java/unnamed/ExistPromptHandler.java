/*
 * Shows the overwrite prompt for ArchiveExtractDialog's targetName, followed by the "exist"
 * string, on this handler's thread. ExistPromptCallback applies the answer and releases the
 * waiting worker.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import bin.editor.Main;
import bin.editor.R;

final class ExistPromptHandler extends Handler
{
	final ArchiveExtractDialog owner;

	ExistPromptHandler(ArchiveExtractDialog archiveExtractDialog)
	{
		super();
		owner = archiveExtractDialog;
	}

	@Override
	public final void handleMessage(Message message)
	{
		new CopyAskDialog().show((new StringBuilder())
				.append(owner.targetName)
				.append(Main.getStringRes(R.string.exist)).toString(),
				new ExistPromptCallback(this));
		super.handleMessage(message);
	}
}
