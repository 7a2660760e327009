/*
 * Worker that walks every entry of owner's archive under destDir and shares its state with
 * ArchiveExtractDialog. Each file is written to a temporary file beside its target and then
 * renamed over it. Existing targets follow the overwrite answer, and entries that would land
 * outside the destination are skipped. Results go to finishHandler as 0 done, 1 error, 2 cancelled
 * or 3 open failure.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;

final class ArchiveExtractThread extends Thread
{
	final ArchiveExtractDialog owner;
	private final String destDir;

	ArchiveExtractThread(ArchiveExtractDialog archiveExtractDialog, String destDir)
	{
		super();
		owner = archiveExtractDialog;
		this.destDir = destDir;
	}

	/**
	 * Compares canonical paths, so "." and ".." parts are resolved first. The added separator
	 * keeps "/out" from matching "/outer/x". A path that cannot be resolved counts as outside.
	 */
	private static boolean isInside(File base, File target)
	{
		try
		{
			String basePath = base.getCanonicalPath();
			if (!basePath.endsWith(File.separator))
			{
				basePath = basePath + File.separator;
			}
			return target.getCanonicalPath().startsWith(basePath);
		}catch (IOException e)
		{
			return false;
		}
	}

	@Override
	public final void run()
	{
		String base;
		if (destDir.endsWith("/"))
		{
			base = destDir;
		}else
		{
			base = (new StringBuilder()).append(destDir).append("/").toString();
		}
		try
		{
			owner.archive = new ArchiveReader(owner.archiveFile);
		}catch (Exception e)
		{
			// owner.archive stays null here, which tells ExtractDialogHandler not to close it.
			owner.finishHandler.sendEmptyMessage(3);
			return;
		}
		owner.archive.setProgressListener(owner);
		owner.archive.load();
		for (Iterator iter = owner.archive.getEntries().iterator();iter.hasNext();)
		{
			ArchiveEntry entry = (ArchiveEntry)iter.next();
			owner.progress.setMessage(entry.getName());
			if (entry.isDirectory())
			{
				File dir = new File((new StringBuilder()).append(base)
						.append(entry.getName()).toString());
				if (isInside(new File(base), dir))
				{
					dir.mkdirs();
				}
			}else
			{
				try
				{
					String name = entry.getName();
					File target = new File((new StringBuilder()).append(base)
							.append(name).toString());
					if (!isInside(new File(base), target))
					{
						// Skipped entries still move the progress base forward by their compressed
						// size.
						owner.bytesDone += entry.getCompressedSize();
						continue;
					}
					if (target.exists())
					{
						if (owner.askOverwrite)
						{
							owner.targetName = target.getName();
							// Blocks until answered. Once askOverwrite is cleared, the earlier
							// answer applies without a prompt.
							owner.waitForCompletion();
						}
						// Checked again after the prompt because cancelling the prompt sets
						// progress.cancelled.
						if (owner.progress.cancelled)
						{
							owner.finishHandler.sendEmptyMessage(2);
							return;
						}
						if (owner.skipExisting)
						{
							owner.bytesDone += entry.getCompressedSize();
							continue;
						}
					}
					if (owner.progress.cancelled)
					{
						owner.finishHandler.sendEmptyMessage(2);
						return;
					}
					File parent = target.getParentFile();
					if (!parent.exists())
					{
						parent.mkdirs();
					}
					// extract into a temporary file, then replace the target with it
					owner.outputFile = new File(target.getParentFile(), target.getName() + System.currentTimeMillis());
					owner.outputStream = new FileOutputStream(owner.outputFile);
					owner.archive.extractEntry(entry, owner.outputStream);
					owner.outputStream.flush();
					owner.outputStream.close();
					target.delete();
					if (!owner.outputFile.renameTo(target))
					{
						throw new IOException("can't rename file: " + target.getPath());
					}
				}catch (Throwable e)
				{
					// When running is false, onCancel has cleared it and closes the stream,
					// deletes the file and tells the user itself, so the thread just ends.
					if (owner.running)
					{
						owner.errorMessage = e.getMessage();
						owner.finishHandler.sendEmptyMessage(1);
						try
						{
							owner.outputStream.close();
						}catch (Exception e1)
						{}
						owner.outputFile.delete();
					}
					return;
				}
			}
			if (owner.progress.cancelled)
			{
				owner.finishHandler.sendEmptyMessage(2);
				return;
			}
		}
		owner.finishHandler.sendEmptyMessage(0);
	}
}
