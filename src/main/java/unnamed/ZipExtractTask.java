/*
 * Shows a progress dialog and runs the extraction on ListExtractThread, which reports back through
 * finishHandler. When the worker needs an overwrite answer it calls waitForCompletion, which posts
 * to waitHandler and then polls every 100 ms until waiting is set back to false.
 */
package unnamed;

import android.os.Handler;

import bin.editor.Main;
import bin.editor.R;

import java.util.List;

/**
 * Extracts selected paths from the archive open in the active panel. The constructor starts
 * ListExtractThread at once.
 */
public final class ZipExtractTask
{
	ZipProgressDialog progress;
	FileBrowser panel = Main.getActivePanel();
	String targetName;
	boolean askOverwrite = true;
	boolean skipExisting = false;
	Handler finishHandler = new ZipExtractTaskHandler(this);
	Handler waitHandler = new ExistTaskHandler(this);
	/**
	 * Volatile so that the worker's polling loop sees the write made on another thread.
	 */
	volatile boolean waiting = false;
	String errorMessage;

	public ZipExtractTask(List paths, String destDir)
	{
		// Shown before the thread starts, because the worker updates it straight away.
		progress = new ZipProgressDialog(R.string.uncompressing);
		progress.show();
		new ListExtractThread(this, paths, destDir).start();
	}

	// Blocks the calling worker thread until the overwrite prompt has been answered
	public void waitForCompletion()
	{
		// Set before posting. Otherwise a quick answer could be overwritten and the loop would
		// spin forever.
		waiting = true;
		waitHandler.sendEmptyMessage(0);
		while (waiting)
		{
			try
			{
				// Interrupts are swallowed, so only clearing waiting ends the wait.
				Thread.sleep(100);
			}catch (InterruptedException e)
			{}
		}
	}
}
