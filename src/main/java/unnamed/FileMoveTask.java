/*
 * Moves files and directory trees on a background thread while a progress dialog runs on the UI
 * thread. MoveThread calls move for each selected name. move first tries a plain rename; when that
 * fails it copies a file through a temporary file beside the target, or recreates a directory and
 * recurses into its children. The volatile flags are shared across threads: OverwriteCallback
 * writes them, and the worker reads them and blocks on waitingForAnswer until the prompt is
 * answered. Progress and the current path reach the dialog through progressHandler messages whose
 * what field is a percentage.
 */
package unnamed;

import android.media.MediaScannerConnection;
import android.os.Handler;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import bin.edit.text.FileChangeNotifier;
import bin.editor.Main;
import bin.editor.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public final class FileMoveTask {
    ProgressBar progressBar;
    TextView messageView;
    /**
     * Path now being handled, read by MoveProgressHandler when it updates the message view.
     */
    String currentPath;
    /**
     * Name of the clashing target, set before the overwrite prompt is requested.
     */
    String existingName;
    LayoutDialog dialog;
    /**
     * Set true by OverwriteCallback.onCancel; checked at the start of each move call and between
     * copy buffers.
     */
    volatile boolean cancelled = false;
    /**
     * Cleared by the prompt's "for all" choices, after which existing targets reuse the last
     * skipExisting answer without asking.
     */
    volatile boolean askOverwrite = true;
    volatile boolean skipExisting = false;
    /**
     * True while the worker thread polls for a prompt answer; OverwriteCallback resets it after
     * any choice or cancel.
     */
    volatile boolean waitingForAnswer = false;
    /**
     * Mount points that MoveThread remounted writable, remounted again with false when the run
     * ends.
     */
    ArrayList remountedPaths = new ArrayList();
    Handler progressHandler = new MoveProgressHandler(this);
    Handler promptHandler = new MoveOverwritePromptHandler(this);

    /**
     * Delegates with sameDirectory false, which makes the finish runnables reload both panels.
     */
    public FileMoveTask(String[] names, String sourcePath, String targetPath) {
        this(names, sourcePath, targetPath, false);
    }

    public FileMoveTask(String[] names, String sourcePath, String targetPath, boolean sameDirectory) {
        this.dialog = new LayoutDialog(R.layout.file_copy, false);
        this.progressBar = (ProgressBar) this.dialog.findViewById(R.id.progressBar1);
        this.messageView = (TextView) this.dialog.findViewById(R.id.msg);
        ((TextView) this.dialog.findViewById(R.id.title)).setText(R.string.moving);
        this.dialog.findViewById(R.id.cancel).setOnClickListener(new MoveCancelListener(this));
        this.dialog.show();
        // All work runs on MoveThread; the constructor returns right after starting it.
        new MoveThread(this, sourcePath, targetPath, names, sameDirectory).start();
    }

    /**
     * Moves one file or directory to target, recursing for directories. Returns silently when
     * cancelled or when the user chose to skip an existing target, and throws IOException when a
     * copy or the final replace fails.
     */
    public final void move(File file, File target) throws IOException {
        if (!this.cancelled) {
            this.currentPath = file.getPath();
            // Resets the bar to 0 and shows the path now being moved.
            this.progressHandler.sendEmptyMessage(0);
            if (file.isFile()) {
                boolean overwrite = false;
                if (target.exists()) {
                    // A clash counts as an overwrite even when skipping, but the return below
                    // leaves both files untouched in that case.
                    overwrite = true;
                    if (this.askOverwrite) {
                        this.existingName = target.getName();
                        this.waitingForAnswer = true;
                        this.promptHandler.sendEmptyMessage(0);
                        // wait until the overwrite prompt has been answered
                        while (this.waitingForAnswer) {
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                            }
                        }
                    }
                    // Example: with askOverwrite false and skipExisting true from an earlier "skip
                    // all" choice, every clashing file returns here without a prompt.
                    if (this.cancelled || this.skipExisting) {
                        return;
                    }
                }
                // The temporary name is the target path with the current millisecond count
                // appended, so it sits in the target's own directory.
                File tempFile = new File(target.getPath() + String.valueOf(System.currentTimeMillis()));
                FileSession session = new FileSession(file.getPath());
                // A successful rename moves the file at once; both paths are rescanned for media
                // and reported as changed.
                if (file.renameTo(target)) {
                    MediaScannerConnection.scanFile(Main.instance, new String[]{file.getPath(), target.getPath()}, null, null);
                    FileChangeNotifier.notifyChanged(file);
                    FileChangeNotifier.notifyChanged(target);
                    this.progressHandler.sendEmptyMessage(100);
                } else {
                    // rename failed: copy into a temporary file, then put it in place
                    BufferedInputStream in = null;
                    BufferedOutputStream bos = null;
                    boolean success = true;
                    try {
                        in = new BufferedInputStream(new FileInputStream(file));
                        bos = new BufferedOutputStream(new FileOutputStream(tempFile));
                        byte[] buffer = new byte[204800];
                        long length = file.length();
                        long step = 0;
                        while (true) {
                            int read = in.read(buffer);
                            if (read > 0) {
                                bos.write(buffer, 0, read);
                                step += (long) read;
                                // Percentage of bytes copied: for a 409600-byte file, the first
                                // full buffer sends 50. The division only follows a positive read,
                                // so an empty file ends at once without dividing by zero.
                                this.progressHandler.sendEmptyMessage((int) ((step * 100) / length));
                                // The loop stops when all bytes are copied or the stream ends. A
                                // cancel is only noticed between buffers, and it leaves success
                                // false.
                                if (step != length) {
                                    if (this.cancelled) {
                                        success = false;
                                        break;
                                    }
                                    continue;
                                }
                            }
                            success = true;
                            break;
                        }
                        bos.flush();
                    } catch (IOException e) {
                        // With success false, the finally block deletes the temp file before the
                        // exception reaches MoveThread.
                        success = false;
                        Log.e("MoveFile Error: ", e.toString());
                        throw e;
                    } finally {
                        if (in != null) {
                            in.close();
                        }
                        if (bos != null) {
                            bos.close();
                        }
                        if (!this.cancelled && success) {
                            // For an overwrite, the existing target is deleted first so the temp
                            // file can take its name.
                            if (overwrite) {
                                ShellFiles.makeOpenAccess(tempFile.getAbsolutePath());
                                ShellFiles.changeOwner(tempFile.getAbsolutePath(), 0, 0);
                                target.delete();
                                success = tempFile.renameTo(target);
                            } else {
                                ShellFiles.makeOpenAccess(tempFile.getAbsolutePath());
                                ShellFiles.changeOwner(tempFile.getAbsolutePath(), 0, 0);
                                success = tempFile.renameTo(target);
                            }
                            // The source is deleted only after a complete, uncancelled copy has
                            // been put in place; otherwise the source stays and the move fails.
                            if (!success) {
                                tempFile.delete();
                                session.close();
                                throw new IOException("cannot replace " + target.getPath());
                            }
                            file.delete();
                            FileChangeNotifier.notifyChanged(file);
                            FileChangeNotifier.notifyChanged(target);
                        } else {
                            // Cancelled or failed copy: only the partial temp file is removed, so
                            // the source and any existing target stay.
                            tempFile.delete();
                            session.close();
                        }
                    }
                }
            } else if (file.isDirectory()) {
                FileSession fileSession = new FileSession(file.getPath());
                // A directory rename moves the whole tree at once; only when it fails are the
                // children moved one by one.
                if (!file.renameTo(target)) {
                    FileSession targetSession;
                    // A new target directory needs no snapshot; an existing one gets its own
                    // session because the children merge into it.
                    if (!target.exists()) {
                        target.mkdir();
                        ShellFiles.makeOpenAccess(target.getPath());
                        targetSession = null;
                    } else {
                        targetSession = new FileSession(target.getPath());
                    }
                    try {
                        File[] listFiles = file.listFiles();
                        if (listFiles != null) {
                            for (File child : listFiles) {
                                // Each child recurses through move, so the cancel check and the
                                // overwrite prompt apply to every file in the tree.
                                move(child.getAbsoluteFile(), new File(target.getPath() + File.separator + child.getName()));
                            }
                        }
                        // Deletion fails while skipped or cancelled children remain, leaving the
                        // source directory in place; a removed source is not restored.
                        file.delete();
                    } catch (IOException e) {
                        Log.e("MT error", e.toString());
                        throw e;
                    } finally {
                        // Both snapshots are restored, once each, even when a child move throws.
                        fileSession.close();
                        if (targetSession != null) {
                            targetSession.close();
                        }
                    }
                }
            }
        }
    }
}
