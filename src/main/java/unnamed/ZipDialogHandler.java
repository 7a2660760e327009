/*
 * Finishes a ZipExtractDialog job on the thread that built it. Code 0 reloads the panel and
 * reports success, 1 reloads and shows errorMessage, 2 reloads and reports a cancel, and 3 reports
 * an archive that could not be opened. Progress is dismissed for every code.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import bin.editor.Main;
import bin.editor.R;

final class ZipDialogHandler extends Handler
{
	final ZipExtractDialog owner;

	ZipDialogHandler(ZipExtractDialog dialog)
	{
		super();
		owner = dialog;
	}

	@Override
	public final void handleMessage(Message message)
	{
		switch (message.what)
		{
		case 0:
			owner.panel.reloadCurrent();
			Main.showToastShort(R.string.un_s);
			break;

		case 1:
			owner.panel.reloadCurrent();
			Main.showMessage(R.string.error, owner.errorMessage);
			break;

		case 2:
			owner.panel.reloadCurrent();
			Main.showToastShort(R.string.cancelOperation);
			break;

		case 3:
			Main.showToastShort(R.string.openfile_f);
			break;
		}
		owner.progress.dismiss();
		super.handleMessage(message);
	}
}
