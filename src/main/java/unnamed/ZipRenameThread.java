/*
 * Copies every entry of the open archive into a new zip in order. File entries are copied as raw
 * stored data through ZipWriter.startFile, so nothing is recompressed. Folder entries are written
 * only when isUniquePrefix finds nothing under them. The dialog advances one step per entry and
 * shows the percent within it. Cancelling or an IOException deletes the temporary file and sends 2
 * or 1; success sends 0.
 */
package unnamed;

import android.os.Handler;

import bin.editor.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Writes the whole archive into a timestamped file next to it, renaming matching entries along the
 * way, then swaps that file in for the original.
 */
final class ZipRenameThread extends Thread {

	final ZipRenameDialog owner;

	private final Handler handler;
	private final String entryName;
	private final String newName;

	ZipRenameThread(ZipRenameDialog owner, String entryName, String newName,
	Handler handler) {
		this.owner = owner;

		this.entryName = entryName;
		this.newName = newName;
		this.handler = handler;
	}

	@Override
	public final void run() {
		//原始路径长度
		int parentLen=entryName.length();
		//新建临时文件				
		String zipFilePath = owner.sourcePanel.pathState.path;//压缩文件路径
		// The temporary name is the archive path with the current time in milliseconds appended,
		// so the file sits in the same folder as the archive and the final renameTo stays within
		// one file system.
		File dest = new File(zipFilePath + System.currentTimeMillis());
		ZipWriter zos = null;
		try {
			zos = new ZipWriter(dest);
			// Must run before the loop, because isUniquePrefix reads the names it builds.
			owner.buildNewNames(entryName, newName);
			final int count = owner.sourcePanel.pathState.zipEntries.length;
			owner.progress.setMax(count);
			owner.progress.setTitleRes(R.string.updating);
			ZipEntry2 entry;
			for (int i = 0; i < count; i++) {
				entry = owner.sourcePanel.pathState.zipEntries[i];//获取第i个压缩条目
				owner.progress.setMessage(entry.getName());
				owner.progress.setProgress(i + 1);
				owner.progress.setPercent(0);
				if (!entry.isDirectory()) {//如果是文件，则执行压缩
					// The raw stream yields the entry's compressed bytes, which putEntry and
					// closeEntry copy with the crc, sizes and method the entry already carries.
					InputStream is = owner.sourcePanel.pathState.zipFile.openStream(entry);
					// The name is changed on the panel's own entry object in pathState.zipEntries.
					if (owner.isDirectory) {
						//合并原始路径和新路径
						if (entry.getName().toLowerCase().startsWith(entryName.toLowerCase()))
							entry.setName(newName + entry.getName().substring(parentLen));
					} else {
						//如果不是目录，则直接重命名
						if (entry.getName().toLowerCase().equals(entryName.toLowerCase()))
							entry.setName(newName);
					}

					zos.startFile(entry);
					byte[] buf = new byte[100 * 1024];
					int n;
					long usedCount = 0;
					// The percent is bytes read over the entry's compressed size. For example,
					// 51200 of 204800 shows 25.
					long totalCount = entry.getCompressedSize();
					// An entry with a compressed size of zero reads -1 at once, so the division
					// below never runs with that size.
					while ((n = is.read(buf)) != -1) {
						//检测用户是否要求取消操作，如果是则关闭文件并删除操作
						if (owner.progress.cancelled) {
							is.close();
							zos.close();
							dest.delete();
							handler.sendEmptyMessage(2);
							return;
						}
						zos.write(buf, n);

						usedCount += n;
						owner.progress.setPercent((int) (usedCount * 100 / totalCount));
					}
					//关闭原始文件
					is.close();
					zos.closeEntry();
				} else {//如果是文件夹
					//如果是目录，则更改当前文件夹名称
					if (owner.isDirectory && entry.getName().toLowerCase().startsWith(entryName.toLowerCase()))
						entry.setName(newName + entry.getName().substring(parentLen));
					//过滤不需要的条目
					if (owner.isUniquePrefix(entry.getName())) {
						//写入目录实体
						zos.addEntry(entry);
						//关闭目录入口
						zos.closeEntry();
					}
				}
			}
			zos.flush();//写入剩余数据
			zos.close();//关闭ZipWriter
			// The source archive is closed before its file is renamed to the backup name.
			owner.sourcePanel.pathState.close();//关闭ZipFile
			//修改文件名
			File zipFile = new File(zipFilePath);
			File zipBak = new File(zipFilePath + ".bak");
			// An older .bak is removed first, so at most one backup remains.
			if (zipBak.exists()) {
				zipBak.delete();
			}
			//将原始ZIP文件更名成临时的备份文件
			zipFile.renameTo(zipBak);
			//将创建成功的新文件命名成目标文件名
			dest.renameTo(zipFile);
			handler.sendEmptyMessage(0);
		} catch (IOException e) {
			if (zos != null) {
				try {
					zos.close();
				} catch (IOException e1) {
				}
			}
			dest.delete();//删除创建的临时文件
			// The error text travels in errorMessage to the handler's code 1 toast.
			owner.errorMessage = e.toString();//获取错误消息
			handler.sendEmptyMessage(1);
		}
	}
}
