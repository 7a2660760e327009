/*
 * Removes the named entries from the open archive by copying every other entry into a temporary
 * file and swapping that file in. The result goes to the operation's handler as 0 for success, 1
 * for an I/O error and 2 for cancellation.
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
class DeleteThread
extends Thread
{
	private final List items;

	final DeleteOperation operation;

	DeleteThread(final DeleteOperation operation, final List items)
	{
		this.operation = operation;
		this.items = items;
	}

	@Override
	public final void
	run()
	{
		// Keeps only the entries that no item matches. A name ending in "/" matches by prefix, so
		// item "img/" drops both "img/" and "img/a.png". Any other name must match exactly, so
		// item "a.txt" drops "a.txt" but not "a.txt2".
		List entries = new ArrayList();
		for (ZipEntry2 entry : operation.sourcePanel.pathState.zipEntries)
		{
			boolean found = false;
			for (Iterator iter = items.iterator(); iter.hasNext();)
			{
				String s = (String) iter.next();
				if (s.endsWith("/"))
				{
					if (entry.getName().startsWith(s))
					{
						found = true;
						break;
					}
				}
				else if (entry.getName().equals(s))
				{
					found = true;
					break;
				}
			}
			if (!found)
			{
				entries.add(entry);
			}
		}
		Archive.pruneFolders(entries);
		String archivePath = operation.sourcePanel.pathState.path;
		// The temporary name is the archive path plus the current time in milliseconds, so the
		// file sits in the same directory as the archive.
		File tempFile = new File(archivePath + System.currentTimeMillis());
		ZipWriter zw = null;
		try
		{
			zw = new ZipWriter(tempFile);
			int size = entries.size();
			operation.progress.setMax(size);
			operation.progress.setTitleRes(R.string.updating);
			for (int i = 0; i < size; i++)
			{
				ZipEntry2 entry = (ZipEntry2) entries.get(i);
				operation.progress.setMessage(entry.getName());
				operation.progress.setProgress(i + 1);
				operation.progress.setPercent(0);
				if (!entry.isDirectory())
				{
					zw.putEntry(entry);
					InputStream io = operation.sourcePanel.pathState.zipFile.openEntry(entry);
					byte[] buf = new byte[100 * 1024];
					int l;
					long sizec = 0;
					long sizeentry = entry.getCompressedSize();
					while ((l = io.read(buf)) != -1)
					{
						// Cancellation is checked once per buffer read. The partial temp file is
						// deleted and the original archive is left as it was.
						if (operation.progress.cancelled)
						{
							io.close();
							zw.close();
							tempFile.delete();
							operation.handler.sendEmptyMessage(2);
							return;
						}
						zw.write(buf, l);
						sizec += l;
						// The percent is bytes read over the entry's compressed size; for example,
						// 51200 of 204800 gives 25.
						operation.progress.setPercent((int) (100 * sizec / sizeentry));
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
			operation.sourcePanel.pathState.close();
			// keep the previous archive as .bak and move the new one into place
			File oldFile = new File(archivePath + ".bak");
			if (oldFile.exists())
			{
				oldFile.delete();
			}
			oldFile = new File(archivePath);
			oldFile.renameTo(new File(archivePath + ".bak"));
			tempFile.renameTo(new File(archivePath));
			operation.handler.sendEmptyMessage(0);
		}
		catch (IOException ex)
		{
			try
			{
				if (zw != null) zw.close();
			}
			catch (IOException ignored)
			{
			}
			tempFile.delete();
			// The message is stored before signalling, so the handler finds it when it shows the
			// toast.
			operation.errorMessage = ex.toString();
			operation.handler.sendEmptyMessage(1);
		}
	}
}
