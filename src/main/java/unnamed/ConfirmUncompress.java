/*
 * Confirmation callback for extracting archive entries: on confirm it collects names from the
 * owning FileMenu's selection and starts an ExtractTask into the target browser's path. Cancelling
 * does nothing.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class ConfirmUncompress extends DialogCallback
{
	private final FileBrowser target;
	final FileMenu owner;

	ConfirmUncompress(FileMenu menu, FileBrowser browser)
	{
		owner = menu;
		target = browser;
	}

	@Override
	public final boolean onConfirm()
	{
		// directories are passed with a trailing slash
		List names = new ArrayList();
		// A single archiveEntry takes precedence; archiveEntries is read only when it is null,
		// since each FileMenu show method sets just one of the two.
		if (owner.archiveEntry != null)
			names.add(owner.archiveEntry.isDirectory() ? (owner.archiveEntry.getName() + "/") : owner.archiveEntry.getName());
		else
			for (Iterator iterator = owner.archiveEntries.iterator(); iterator.hasNext();)
			{
				ArchiveEntry archiveEntry = (ArchiveEntry)iterator.next();
				names.add(archiveEntry.isDirectory() ? (archiveEntry.getName() + "/") : archiveEntry.getName());
			}
		new ExtractTask(names, target.path);
		return true;
	}

	@Override
	public final void onCancel()
	{
	}
}
