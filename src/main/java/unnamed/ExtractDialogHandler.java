/*
 * Finishes an ArchiveExtractDialog job on the thread that built it: code 0 reports success, 1
 * shows errorMessage, 2 reports a cancel and 3 an archive that could not be opened. Every code
 * dismisses progress. If an archive was opened, the handler also detaches the listener and closes
 * it.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import bin.editor.Main;
import bin.editor.R;

import java.io.IOException;

final class ExtractDialogHandler extends Handler
{
	final ArchiveExtractDialog owner;

	ExtractDialogHandler(ArchiveExtractDialog archiveExtractDialog)
	{
		super();
		owner = archiveExtractDialog;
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
			// No reload here, because code 3 is sent before anything is written.
			Main.showToastShort(R.string.openfile_f);
			break;
		}
		owner.progress.dismiss();
		// the archive is null when it could not be opened
		if (owner.archive != null)
		{
			owner.archive.setProgressListener(null);
			try
			{
				owner.archive.close();
			}catch (IOException e)
			{}
		}
		super.handleMessage(message);
	}
}
