/*
 * Worker thread that runs a whole FileMoveTask. It may remount the source's file system writable,
 * opens FileSessions on the source and target directories, and moves each name in turn. On both
 * success and failure it closes the sessions, remounts every recorded path with false, dismisses
 * the dialog and posts the matching result runnable.
 */
package unnamed;

import java.io.File;
import java.util.Iterator;

final class MoveThread extends Thread {
    final FileMoveTask task;
    private final String[] names;
    private final String targetPath;
    private final String sourcePath;
    private final boolean sameDirectory;

    MoveThread(FileMoveTask fileMoveTask, String sourcePath, String targetPath, String[] names, boolean sameDirectory) {
        this.task = fileMoveTask;
        this.sourcePath = sourcePath;
        this.targetPath = targetPath;
        this.names = names;
        this.sameDirectory = sameDirectory;
    }

    @Override
    public final void run() {
        // remount the source's file system writable when it is not writable and root is available
        if (!new File(this.sourcePath).canWrite() && RootShell.rootGranted) {
            String path = FileUtil.getMountPoint(this.sourcePath);
            // Only mount points that were not read-write and were remounted successfully are
            // recorded, so the cleanup leaves other mounts as they were.
            if (!FileUtil.isReadWrite(path) && FileUtil.remount(path, true)) {
                this.task.remountedPaths.add(path);
            }
        }
        FileSession sourceSession = new FileSession(new File(this.sourcePath));
        FileSession targetSession = new FileSession(new File(this.targetPath));
        try {
            for (String item : this.names) {
                // Paths are joined with no separator, so sourcePath and targetPath must end with
                // one; for /a/ and b.txt the source file is /a/b.txt.
                this.task.move(new File(new StringBuilder(String.valueOf(this.sourcePath)).append(item).toString()), new File(new StringBuilder(String.valueOf(this.targetPath)).append(item).toString()));
            }
            Runnable onSuccess = new MoveSuccessRunnable(this, this.sameDirectory, this.names);
            sourceSession.close();
            targetSession.close();
            Iterator it = this.task.remountedPaths.iterator();
            while (it.hasNext()) {
                FileUtil.remount((String) it.next(), false);
            }
            this.task.dialog.dismiss();
            this.task.progressHandler.post(onSuccess);
        } catch (Throwable e) {
            e.printStackTrace();
            Runnable onFailure = new MoveFailureRunnable(this, this.sameDirectory, e);
            sourceSession.close();
            targetSession.close();
            Iterator it2 = this.task.remountedPaths.iterator();
            while (it2.hasNext()) {
                FileUtil.remount((String) it2.next(), false);
            }
            this.task.dialog.dismiss();
            this.task.progressHandler.post(onFailure);
        }
    }
}
