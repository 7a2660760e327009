/*
 * Sets up adding files to an archive. The constructor takes the active panel as the source and the
 * inactive one as the target, then shows an options dialog. startAdd shows progress and hands the
 * job to a worker thread, which reports back through finishHandler. collectEntries picks the
 * source panel's archive entries that match the chosen paths.
 */
package unnamed;

import android.os.Handler;

import bin.editor.Main;
import bin.editor.R;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public final class AddToArchiveTask
{
	ZipOptionsDialog options;
	ZipProgressDialog progress;
	FileBrowser sourcePanel = Main.getActivePanel();
	FileBrowser targetPanel = Main.getInactivePanel();
	Handler finishHandler = new AddTaskHandler(this);
	private List paths;
	/**
	 * Error text that AddTaskHandler shows for result code 1.
	 */
	String errorMessage;

	public AddToArchiveTask(List paths)
	{
		this.paths = paths;
		options = new ZipOptionsDialog(new ContinueCheck(this));
		// The options show the inactive panel's archive.
		options.setZipPath(targetPanel.pathState.path, false);
		options.hideLevelRow();
		options.setAddTitle();
		options.show();
	}

	public void startAdd()
	{
		progress = new ZipProgressDialog(R.string.add);
		progress.show();
		new ZipUpdateThread(this).start();
	}

	// Adds every archive entry that matches a selected path; paths ending in '/' match whole folders
	public void collectEntries(List list)
	{
		Iterator entryIterator = Arrays.asList(sourcePanel.pathState.zipEntries).iterator();
label0:
		do
		{
			if (!entryIterator.hasNext())
			{
				break;
			}
			ZipEntry2 entry = (ZipEntry2)entryIterator.next();
			Iterator pathIterator = paths.iterator();
			String path;
			do
			{
				if (!pathIterator.hasNext())
				{
					continue label0;
				}
				path = (String)pathIterator.next();
				if (path.endsWith("/"))
				{
					if (!entry.getName().startsWith(path))
					{
						continue;
					}
				}else
				{
					if (!entry.getName().equals(path))
					{
						continue;
					}
				}
				// The break after the first matching path adds each entry at most once, even when
				// "res/" and "res/a.png" are both selected.
				list.add(entry);
				break;
			}while (true);
		}while (true);
	}
}
