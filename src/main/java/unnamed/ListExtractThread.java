/*
 * Worker that extracts the chosen entries of the zip open in owner's active panel into destDir,
 * with names made relative to the folder being browsed. It records the chosen names in the
 * inactive panel's history, gathers and sorts the matching entries, and then writes each file
 * through a temporary file. When a target already exists, it prompts through owner. Progress
 * counts entries, with a percent for each file, and results go to finishHandler as 0 done, 1 error
 * or 2 cancelled.
 */
package unnamed;

import bin.edit.text.FileChangeNotifier;
import bin.editor.Main;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

final class ListExtractThread extends Thread
{
	final ZipExtractTask owner;
	private final List paths;
	private final String destDir;

	ListExtractThread(ZipExtractTask task, List paths, String destDir)
	{
		super();
		owner = task;
		this.paths = paths;
		this.destDir = destDir;
	}

	/**
	 * Canonical paths resolve "." and ".." before the prefix test. The trailing separator stops
	 * "/out" from matching "/outer". A path that cannot be resolved counts as outside.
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
		FileBrowser targetPanel = Main.getInactivePanel();
		List expandEntries = new ArrayList();
		Iterator iterator = paths.iterator();
		String selected;
		do
		{
			if (!iterator.hasNext())
			{
				break;
			}
			selected = (String)iterator.next();
			if (selected.endsWith("/"))
			{
				// A folder is recorded without its trailing slash, so "lib/" goes in as "lib".
				targetPanel.history.add(selected.substring(0, selected.length() - 1));
			}else
			{
				targetPanel.history.add(selected);
			}
		}while (true);
		iterator = Arrays.asList(owner.panel.pathState.zipEntries).iterator();
		do
		{
			if (!iterator.hasNext())
			{
				break;
			}
			ZipEntry2 entry = (ZipEntry2)iterator.next();
			Iterator pathIterator = paths.iterator();
			while (pathIterator.hasNext())
			{
				String path = (String)pathIterator.next();
				// A selected file matches its own entry; a selected folder, ending in '/', matches
				// every entry under it.
				if (entry.getName().equals(path) || (path.endsWith("/") && entry.getName().startsWith(path)))
				{
					expandEntries.add(entry);
				}
			}
		}while (true);
		// Directory entries are made with mkdir below, which creates only the last level, so this
		// order decides whether a folder's parent already exists.
		Collections.sort(expandEntries, new NameLengthComparator());
		// Names become relative to the folder shown. With currentPath "lib/", "lib/arm/a.so" becomes
		// "arm/a.so".
		int begin = owner.panel.pathState.currentPath.length();
		int size = expandEntries.size();
		owner.progress.setMax(size);
		int i = 0;
		while (i < size) 
		{
			ZipEntry2 entry = (ZipEntry2)expandEntries.get(i);
			String name = entry.getName().substring(begin);
			owner.progress.setMessage(name);
			owner.progress.setProgress(i + 1);
			owner.progress.setPercent(0);
			if (entry.isDirectory())
			{
				// Names are appended to destDir with no separator added: "/sdcard/out/" and
				// "arm/a.so" give "/sdcard/out/arm/a.so".
				File dir = new File("" + destDir + name);
				if (isInside(new File(destDir), dir))
				{
					dir.mkdir();
				}
			} else
			{
				File tempFile = null;
				BufferedInputStream inputStream = null;
				BufferedOutputStream outputStream = null;
				try
				{
					File target = new File("" + destDir + name);
					if (!isInside(new File(destDir), target))
					{
						// Unlike a folder, a file entry that escapes destDir stops the whole job
						// with an error.
						throw new IOException("invalid entry name: " + name);
					}
					if (target.exists())
					{
						if (owner.askOverwrite)
						{
							owner.targetName = target.getName();
							owner.waitForCompletion();
						}
						if (owner.progress.cancelled)
						{
							owner.finishHandler.sendEmptyMessage(2);
							return;
						}
						if (owner.skipExisting)
						{
							if (name.indexOf('/') == -1)
							{
								targetPanel.history.remove(name);
							}
							// i is advanced here because continue skips the increment at the end
							// of the loop body. Without it, the same entry would be prompted for
							// again and again.
							i++;
							continue;
						}
					}
					// write to a temporary file first, then move it over the target
					tempFile = new File("" + destDir + System.currentTimeMillis());
					long totalSize = entry.getSize();
					inputStream = new BufferedInputStream(owner.panel.pathState.zipFile.getInputStream(entry));
					outputStream = new BufferedOutputStream(new FileOutputStream(tempFile));
					byte[] data = new byte[0x19000];
					long totalWriten = 0;
					do
					{
						int bytesRead = inputStream.read(data);
						if(bytesRead == -1)
							break;
						if(owner.progress.cancelled)
						{
							inputStream.close();
							outputStream.close();
							tempFile.delete();
							owner.finishHandler.sendEmptyMessage(2);
							return;							
						}
						outputStream.write(data, 0, bytesRead);
						totalWriten += bytesRead;
						// The percent is of this entry's uncompressed size: 51200 of 204800 bytes
						// written gives 25.
						owner.progress.setPercent((int)(totalWriten * 100L / totalSize));
					} while(true);
					outputStream.flush();
					inputStream.close();
					outputStream.close();
					// The old target is deleted first, and a failed delete or rename ends the job
					// as an error.
					if (target.exists()){
						if (target.delete()){
							if (!tempFile.renameTo(target))
								throw new IOException("can't rename file: " + target.getPath());
						}else{
							throw new IOException("can't delete file: " + target.getPath());
						}
					}else
					{
						if (!tempFile.renameTo(target))
							throw new IOException("can't rename file: " + target.getPath());
					}
					FileChangeNotifier.notifyChanged(target);
				} catch (IOException e)
				{
					try
					{
						if (inputStream != null)
							inputStream.close();
						if (outputStream != null)
							outputStream.close();
					} catch (IOException ie)
					{}
					if(tempFile != null)
						tempFile.delete();
					// toString keeps the exception's class name in the message shown to the user.
					owner.errorMessage = e.toString();
					owner.finishHandler.sendEmptyMessage(1);
					return;
				}
			}
			i++;
		}
		owner.finishHandler.sendEmptyMessage(0);
	}
}
