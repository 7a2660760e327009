/*
 * Rebuilds the open archive with one file added or replaced, on a background thread. It copies the
 * panel's entry list, prunes it, and drops the first entry whose name matches the new one
 * regardless of case. It then writes the new file first and the remaining entries after it into a
 * temporary file. Progress goes to the owner's dialog, and the outcome goes to the owner's
 * handler: 0 for success, 1 for an error with errorMessage set, and 2 for cancellation. On success
 * the old archive becomes a .bak file and the temporary file takes its name.
 */
package unnamed;

import bin.editor.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;

final class ZipAddThread extends Thread {

	final ZipAddTask owner;

	private final File sourceFile;
	//压缩条目设置
	private final ZipEntry2 modelEntry;

	ZipAddThread(ZipAddTask owner, File source, ZipEntry2 modelEntry) {
		this.owner = owner;
		sourceFile = source;
		this.modelEntry = modelEntry;
	}

	@Override
	public final void run() {
		//被添加的条目
		ZipEntry2 target = new ZipEntry2(owner.panel.pathState.currentPath + sourceFile.getName());
		//已有的条目
		List<ZipEntry2> entryList = new ArrayList<ZipEntry2>();
		// Entries are gathered into a new list, so pruning and removal below change only this
		// list.
		for (ZipEntry2 iterEntry : owner.panel.pathState.zipEntries) {
			entryList.add(iterEntry);
		}
		//过滤文件
		Archive.pruneFolders(entryList);
		int count = entryList.size();
		//移除现有条目
		for (int i = 0; i < count; i++) {
			// Names are compared in lower case, so adding "A.txt" replaces an existing "a.txt";
			// the loop stops at the first match.
			if (entryList.get(i).getName().toLowerCase().equals(target.getName().toLowerCase())) {
				entryList.remove(i);
				break;
			}
		}
		//新建临时文件				
		String zipFilePath = owner.panel.pathState.path;//压缩文件路径
		// The temporary file name is the archive path with the current milliseconds appended, so
		// it sits in the same folder as the archive.
		File dest = new File(zipFilePath + System.currentTimeMillis());
		ZipWriter zos = null;
		try {
			// The new file keeps modelEntry's method: STORED stays stored, and anything else is
			// deflated at level 9.
			zos = new ZipWriter(dest);
			//添加新项目
			if (modelEntry.getMethod() == ZipEntry.STORED) {
				zos.setMethod(ZipEntry.STORED);
			} else {
				zos.setMethod(ZipEntry.DEFLATED);
				zos.setLevel(9);
			}
			owner.dialog.setMax(count);
			owner.dialog.setTitleRes(R.string.compressing);
			owner.dialog.setMessage(target.getName());
			owner.dialog.setProgress(1);
			owner.dialog.setPercent(0);
			InputStream is = new FileInputStream(sourceFile);
			zos.addEntry(target);
			byte[] buf = new byte[100 * 1024];
			int n;
			long usedCount = 0;
			long totalCount = sourceFile.length();
			// Cancellation is checked once per 100 KB read; the partial temporary file is deleted
			// and code 2 is sent.
			while ((n = is.read(buf)) != -1) {
				//检测用户是否要求取消操作，如果是则关闭文件并删除操作
				if (owner.dialog.cancelled) {
					is.close();
					zos.close();
					dest.delete();
					owner.handler.sendEmptyMessage(2);
					return;
				}
				zos.write(buf, 0, n);
				usedCount += n;
				// For example, 512000 of 1024000 bytes gives 50. A zero-length source ends the
				// loop on its first read, so the division never runs.
				owner.dialog.setPercent((int) (usedCount * 100 / totalCount));
			}
			//关闭原始文件
			is.close();
			zos.closeEntry();

			count = entryList.size();
			owner.dialog.setMax(count);
			owner.dialog.setTitleRes(R.string.updating);
			ZipEntry2 entry;
			for (int i = 0; i < count; i++) {
				entry = entryList.get(i);//获取第i个压缩条目
				owner.dialog.setMessage(entry.getName());
				owner.dialog.setProgress(i+1);
				owner.dialog.setPercent(0);
				if (!entry.isDirectory()) {//如果是文件，则执行压缩
					zos.startFile(entry);
					InputStream zis = owner.panel.pathState.zipFile.openStream(entry);
					byte[] buf2 = new byte[100 * 1024];
					int n2;
					long usedCount2 = 0;
					long totalCount2 = entry.getCompressedSize();
					while ((n2 = zis.read(buf2)) != -1) {
						//检测用户是否要求取消操作，如果是则关闭文件并删除操作
						if (owner.dialog.cancelled) {
							zis.close();
							zos.close();
							dest.delete();
							owner.handler.sendEmptyMessage(2);
							return;
						}
						zos.write(buf2, n2);

						usedCount2 += n2;
						// The percent divides by the entry's compressed size, for example 30000 of
						// 60000 bytes gives 50.
						owner.dialog.setPercent((int) (usedCount2 * 100 / totalCount2));
					}
					//关闭原始文件
					zis.close();
					//关闭条目
					zos.closeEntry();
				} else {//如果是文件夹
					//写入目录实体
					zos.addEntry(entry);
					//关闭目录入口
					zos.closeEntry();
				}
			}
			zos.flush();//写入剩余数据
			zos.close();//关闭ZipWriter

			// The source's whole parent folder is deleted, not only the file itself.
			FileUtils.deleteRecursively(sourceFile.getParentFile());//删除压缩的临时文件夹
			owner.panel.pathState.close();//关闭ZipFile
			//修改文件名
			File zipFile = new File(zipFilePath);
			File zipBak = new File(zipFilePath + ".bak");
			// Any older .bak is removed first so the archive can be renamed to that name.
			if (zipBak.exists()) {
				zipBak.delete();
			}
			//将原始ZIP文件更名成临时的备份文件
			zipFile.renameTo(zipBak);
			//将创建成功的新文件命名成目标文件名
			dest.renameTo(zipFile);
			owner.handler.sendEmptyMessage(0);
		} catch (IOException e) {
			// On any IOException the writer is closed with close errors ignored, the temporary
			// file is deleted, and e.toString() is passed on with code 1.
			if (zos != null) {
				try {
					zos.close();
				} catch (IOException e1) {
				}
			}
			dest.delete();//删除创建的临时文件
			owner.errorMessage = e.toString();//获取错误消息
			owner.handler.sendEmptyMessage(1);
		}
	}

}
