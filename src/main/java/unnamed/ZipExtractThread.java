/*
 * Worker that unpacks every entry of owner's zip under destDir. It reads all entries, sorts them
 * and handles them in turn. Folders are made in place, and files are copied through a temporary
 * file that is then renamed over the target, with an overwrite prompt for files already present.
 * It updates progress per entry and per byte, closes the reader before sending codes 0, 1 and 2,
 * and reports 0 done, 1 error, 2 cancelled or 3 open failure to finishHandler.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

final class ZipExtractThread extends Thread
{
	final ZipExtractDialog owner;
	private final String destDir;

	ZipExtractThread(ZipExtractDialog dialog, String destDir)
	{
		super();
		owner = dialog;
		this.destDir = destDir;
	}

	/**
	 * Canonical paths resolve "." and ".." first. The appended separator stops "/out" from
	 * matching "/outer/a". A path that cannot be resolved counts as outside.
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
		// base ends with '/' on both branches, so entry names can be appended directly.
		if (destDir.endsWith("/"))
		{
			base = destDir;
		}else
		{
			base = (new StringBuilder()).append(destDir).append("/").toString();
		}
		ZipReader zipFile;
		try
		{
			zipFile = new ZipReader(owner.archiveFile);
		}catch (IOException e)
		{
			owner.finishHandler.sendEmptyMessage(3);
			return;
		}
		List zipEntries = new ArrayList();
		Enumeration enumeration = zipFile.entries();
		do
		{
			if (!enumeration.hasMoreElements())
			{
				break;
			}
			ZipEntry2 ze = (ZipEntry2)enumeration.nextElement();
			zipEntries.add(ze);
		}while (true);
		// Folders are made with mkdir, which creates one level only, so the sort order decides
		// whether a folder's parent already exists when its turn comes.
		Collections.sort(zipEntries, new NameLengthComparator());
		int size = zipEntries.size();
		owner.progress.setMax(size);
		for(int i=0; i<size; i++)
		{
			ZipEntry2 entry = (ZipEntry2)zipEntries.get(i);
			String name = entry.getName();
			owner.progress.setMessage(name);
			owner.progress.setProgress(i + 1);
			owner.progress.setPercent(0);
			if (entry.isDirectory())
			{
				File file = new File("" + base + name);
				if (isInside(new File(base), file))
				{
					file.mkdir();
				}
			} else
			{
				File tempFile = null;
				BufferedInputStream inputStream = null;
				BufferedOutputStream outputStream = null;
				try
				{
					File target = new File("" + base + name);
					if (!isInside(new File(base), target))
					{
						// A file that would land outside base ends the whole job as an error,
						// while such a folder is skipped without notice.
						throw new IOException("invalid entry name: " + name);
					}
					if(target.exists())
					{
						if (owner.askOverwrite)
						{
							owner.targetName = target.getName();
							owner.waitForCompletion();
						}
						if (owner.progress.cancelled)
						{
							close(zipFile);
							owner.finishHandler.sendEmptyMessage(2);
							return;
						}
						// continue still runs the for loop's i++, so the skip moves on to the next
						// entry.
						if (owner.skipExisting)
							continue;
					}else
					{
						// Parents are made only for new targets, since an existing target already
						// has them.
						File parent = target.getParentFile();
						if(!parent.exists())
							parent.mkdirs();
					}
					// write to a temporary file first, then move it over the target
					tempFile = new File("" + base + name + System.currentTimeMillis());
					long totalSize = entry.getSize();
					inputStream = new BufferedInputStream(zipFile.getInputStream(entry));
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
							close(zipFile);
							owner.finishHandler.sendEmptyMessage(2);
							return;							
						}
						outputStream.write(data, 0, bytesRead);
						totalWriten += bytesRead;
						// With 51200 of 204800 bytes written, the bar shows 25 percent for this
						// entry.
						owner.progress.setPercent((int)(totalWriten * 100L / totalSize));
					} while(true);
					outputStream.flush();
					inputStream.close();
					outputStream.close();
					if (target.exists()){
						if (target.delete()){
							tempFile.renameTo(target);
						}else{
							throw new IOException("can't delete file: " + target.getPath());
						}
					}else
					{
						tempFile.renameTo(target);
					}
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
					// toString keeps the exception's class name along with its message.
					owner.errorMessage = e.toString();
					close(zipFile);
					owner.finishHandler.sendEmptyMessage(1);
					return;
				}
			}
		}
		close(zipFile);
		owner.finishHandler.sendEmptyMessage(0);
	}

	// the reader is closed before every result once it is open
	private static void close(ZipReader reader)
	{
		try
		{
			reader.close();
		}catch (IOException e)
		{}
	}
}
