/*
 * Adds entries from the source panel's archive into the target panel's archive by writing a
 * temporary archive and swapping it in. Each added entry is renamed by replacing the source's
 * current path prefix with the target's current path. Name clashes are compared without case and
 * settled by the replace option, which drops either the old target entry or the new one. Added
 * entries are written first, then the remaining target entries. The result goes to the finish
 * handler as 0, 1 or 2.
 */
package unnamed;

import bin.editor.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final
class ZipUpdateThread
extends Thread
{
	final AddToArchiveTask addToArchiveTask;

	ZipUpdateThread(final AddToArchiveTask task)
	{
		addToArchiveTask = task;
	}

	@Override
	public final void
	run()
	{
		// len strips the source folder prefix. For example, source path "res/", entry "res/a.png"
		// and target path "assets/" give "assets/a.png".
		int len = addToArchiveTask.sourcePanel.pathState.currentPath.length();
		boolean overwrite = addToArchiveTask.options.isReplace();
		List inputEntries = new ArrayList();
		addToArchiveTask.collectEntries(inputEntries);
		Archive.pruneFolders(inputEntries);
		List outputEntries = new ArrayList();
		ZipEntry2[] arr = addToArchiveTask.targetPanel.pathState.zipEntries;
		for (int i = 0; i < arr.length; i++)
		{
			outputEntries.add(arr[i]);
		}
		Archive.pruneFolders(outputEntries);
		if (overwrite)
		{
			// Replace mode removes the first target entry whose name equals the renamed input
			// name, ignoring case, so the new copy takes its place.
			for (Iterator iter = inputEntries.iterator(); iter.hasNext();)
			{
				ZipEntry2 entry = (ZipEntry2) iter.next();
				int size = outputEntries.size();
				for (int i = 0; i < size; i++)
				{
					ZipEntry2 e = (ZipEntry2) outputEntries.get(i);
					if (e.getName().toLowerCase().equals((addToArchiveTask.targetPanel.pathState.currentPath + entry.getName().substring(len)).toLowerCase()))
					{
						outputEntries.remove(i);
						break;
					}
				}
			}
		}
		else
		{
			// Keep mode instead drops the first input entry whose renamed name matches an existing
			// target entry, so the existing entries win.
			for (Iterator iter = outputEntries.iterator(); iter.hasNext();)
			{
				ZipEntry2 entry = (ZipEntry2) iter.next();
				int size = inputEntries.size();
				for (int i = 0; i < size; i++)
				{
					ZipEntry2 e = (ZipEntry2) inputEntries.get(i);
					String tmp = addToArchiveTask.targetPanel.pathState.currentPath + e.getName().substring(len);
					if (tmp.toLowerCase().equals(entry.getName().toLowerCase()))
					{
						inputEntries.remove(i);
						break;
					}
				}
			}
		}
		String zipPath = addToArchiveTask.targetPanel.pathState.path;
		// The temporary file sits beside the target archive, named with the current time in
		// milliseconds.
		File tempFile = new File(zipPath + System.currentTimeMillis());
		ZipWriter zw = null;
		InputStream io = null;
		try
		{
			zw = new ZipWriter(tempFile);
			int size = inputEntries.size();
			addToArchiveTask.progress.setMax(size);
			addToArchiveTask.progress.setTitleRes(R.string.adding);
			for (int i = 0; i < size; i++)
			{
				ZipEntry2 entry1 = (ZipEntry2) inputEntries.get(i);
				// entry2 takes the new name, while entry1 is still used to open the data from the
				// source archive.
				ZipEntry2 entry2 = new ZipEntry2(entry1, addToArchiveTask.targetPanel.pathState.currentPath + entry1.getName().substring(len));
				addToArchiveTask.progress.setMessage(entry2.getName());
				addToArchiveTask.progress.setProgress(i + 1);
				addToArchiveTask.progress.setPercent(0);
				if (!entry2.isDirectory())
				{
					long entrySize = 0;
					io = addToArchiveTask.sourcePanel.pathState.zipFile.openEntry(entry1);
					zw.putEntry(entry2);
					byte[] buf = new byte[100 * 1024];
					int l;
					entrySize = entry2.getCompressedSize();
					long copied = 0;
					while ((l = io.read(buf)) != -1)
					{
						// Cancellation is checked per buffer. The partial temp file is deleted and
						// the target archive is left as it was.
						if (addToArchiveTask.progress.cancelled)
						{
							io.close();
							zw.close();
							tempFile.delete();
							addToArchiveTask.finishHandler.sendEmptyMessage(2);
							return;
						}
						zw.write(buf, l);
						copied += l;
						// The percent is bytes read over the compressed size; for example, 30720
						// of 102400 gives 30.
						addToArchiveTask.progress.setPercent((int) (100 * copied / entrySize));
					}
					io.close();
					zw.closeEntry();
				}
				else
				{
					zw.addDirectory(entry2);
					zw.closeEntry();
				}
			}
			// The progress bar restarts for the second phase, which copies the target's surviving
			// entries.
			size = outputEntries.size();
			addToArchiveTask.progress.setMax(size);
			addToArchiveTask.progress.setTitleRes(R.string.updating);
			for (int i = 0; i < size; i++)
			{
				ZipEntry2 entry = (ZipEntry2) outputEntries.get(i);
				addToArchiveTask.progress.setMessage(entry.getName());
				addToArchiveTask.progress.setProgress(i + 1);
				addToArchiveTask.progress.setPercent(0);
				if (!entry.isDirectory())
				{
					zw.putEntry(entry);
					io = addToArchiveTask.targetPanel.pathState.zipFile.openEntry(entry);
					byte[] buf = new byte[100 * 1024];
					int l;
					long copied = 0;
					long entrySize = entry.getCompressedSize();
					while ((l = io.read(buf)) != -1)
					{
						if (addToArchiveTask.progress.cancelled)
						{
							io.close();
							zw.close();
							tempFile.delete();
							addToArchiveTask.finishHandler.sendEmptyMessage(2);
							return;
						}
						zw.write(buf, l);
						copied += l;
						addToArchiveTask.progress.setPercent((int) (100 * copied / entrySize));
					}
					io.close();
					zw.closeEntry();
				}
				else
				{
					zw.addDirectory(entry);
					zw.closeEntry();
				}
			}
			zw.flush();
			zw.close();
			// The target archive is closed before the files are renamed.
			addToArchiveTask.targetPanel.pathState.close();
			// keep the previous archive as .bak and move the new one into place
			File oldFile = new File(zipPath + ".bak");
			if (oldFile.exists())
			{
				oldFile.delete();
			}
			oldFile = new File(zipPath);
			oldFile.renameTo(new File(zipPath + ".bak"));
			tempFile.renameTo(new File(zipPath));
			addToArchiveTask.finishHandler.sendEmptyMessage(0);
		}
		catch (IOException ex)
		{
			try
			{
				if (zw != null) zw.close();
				// io is held outside the loops, so a stream left open by a failed read can be
				// closed here.
				if (io != null) io.close();
			}
			catch (IOException ignored)
			{
			}
			tempFile.delete();
			addToArchiveTask.errorMessage = ex.toString();
			addToArchiveTask.finishHandler.sendEmptyMessage(1);
		}
	}
}
