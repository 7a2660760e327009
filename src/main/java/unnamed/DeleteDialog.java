/*
 * Deletes the named entries under a base directory on a worker thread while a dialog shows the
 * path being processed. deleteRecursive stores currentPath and posts message 0 to
 * DeleteMessageHandler, which copies the path into the dialog on the handler's thread. Each path
 * is first deleted directly, then through a root shell. A directory is emptied only when both
 * attempts leave it in place.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.TextView;

import bin.edit.text.FileChangeNotifier;
import bin.editor.R;

import java.io.File;

/**
 * Deletion runs on FileDeleteThread. The back key only sets cancelled, and the thread checks it.
 */
public final class DeleteDialog implements android.content.DialogInterface.OnKeyListener {
	String currentPath;
	LayoutDialog dialog;
	Handler handler;
	TextView messageView;
	boolean cancelled;
	boolean succeeded;

    public DeleteDialog(String[] names, String baseDir)
    {
        cancelled = false;
        handler = new DeleteMessageHandler(this);
        dialog = new LayoutDialog(R.layout.file_delete, false);
        messageView = (TextView)dialog.findViewById(R.id.msg);
        dialog.setOnKeyListener(this);
        // The worker thread starts only after the key listener is set and the dialog is shown.
        dialog.show();
        (new FileDeleteThread(this, baseDir, names)).start();
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event)
    {
        // Only the back key is consumed; every other key passes through.
        boolean handled = false;
        // back key cancels the deletion
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            cancelled = true;
            handled = true;
        }
        return handled;
    }

    /**
     * Returns true on success and also on cancel, so a cancel stops the recursion without being
     * treated as a failure.
     */
    public final boolean deleteRecursive(File file)
    {
        boolean result = false;
        currentPath = file.getPath();
        handler.sendEmptyMessage(0);
        if(cancelled)
        {
            result = true;
        } else
        {
            boolean removed = file.delete();
            if(!removed)
                removed = RootShell.runCommand("rm '" + file.getPath().replace("'", "'\\''") + "'").length() == 0;
            // Success also requires that the file no longer exists; otherwise a directory is
            // emptied first.
            if(removed && !file.exists())
            {
                FileChangeNotifier.notifyChanged(file);
                result = true;
            } else
            if(file.isDirectory())
            {
                // The session is closed on every way out of the child loop.
                FileSession session = new FileSession(file.getPath());
                File children[] = file.listFiles();
                if(children != null)
                {
                    for(int i = 0; i < children.length; i++)
                    {
                        if(cancelled)
                        {
                            session.close();
                            return true;
                        }
                        // each child gets a second attempt
                        if(deleteRecursive(children[i].getAbsoluteFile()) || deleteRecursive(children[i].getAbsoluteFile()))
                            continue;
                        session.close();
                        return false;
                    }

                }
                session.close();
                if(cancelled)
                {
                    result = true;
                } else
                {
                    // Once its children are gone, the now-empty directory is removed with a plain
                    // delete.
                    currentPath = file.getPath();
                    handler.sendEmptyMessage(0);
                    if(file.delete())
                        result = true;
                }
            }
        }
        return result;
    }
}
