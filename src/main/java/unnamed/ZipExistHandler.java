/*
 * Shows the overwrite prompt for ZipExtractDialog's targetName with the "exist" string appended.
 * ZipExistCallback records the answer and releases the waiting worker. The message's contents are
 * ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import bin.editor.Main;
import bin.editor.R;

final class ZipExistHandler extends Handler
{
	final ZipExtractDialog owner;

	ZipExistHandler(ZipExtractDialog dialog)
	{
		super();
		owner = dialog;
	}

	@Override
	public final void handleMessage(Message message)
	{
		new CopyAskDialog().show((new StringBuilder())
				.append(owner.targetName)
				.append(Main.getStringRes(R.string.exist)).toString(),
				new ZipExistCallback(this));
		super.handleMessage(message);
	}
}
