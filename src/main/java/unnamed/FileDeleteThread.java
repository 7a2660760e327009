/*
 * Background worker for DeleteDialog. It reads the dialog's cancelled flag, writes succeeded, then
 * dismisses the dialog and posts DeleteFinishTask on its handler. The outcome is left in
 * owner.succeeded.
 */
package unnamed;

import java.io.File;

/**
 * Deletes each name under path, joined without a separator, with two attempts per name. The first
 * name that fails both attempts stops the loop and leaves later names untouched.
 */
final class FileDeleteThread extends Thread {
	 private final String path;
	 private final String[] names;
	 final DeleteDialog owner;

    FileDeleteThread(final DeleteDialog dialog, String path, String[] names)
    {
        super();
        owner = dialog;
        this.path = path;
        this.names = names;
    }

    @Override
    public final void run()
    {
        // A FileSession on the base path is held for the whole loop and is closed after it, even
        // when a throwable was caught.
        FileSession session = new FileSession(new File(path));
        try {
            for(int i = 0; i < names.length; i++)
            {
                // Cancelling stops before the next name. succeeded keeps the result of the last
                // name tried, for example true after one name was deleted.
                if(owner.cancelled)
                    break;
                // With an empty names array, succeeded stays false and the failure toast is shown.
                owner.succeeded = owner.deleteRecursive(new File(path + names[i]));
                if(owner.succeeded)
                    continue;
                owner.succeeded = owner.deleteRecursive(new File(path + names[i]));
                if(owner.succeeded)
                    continue;
                break;
            }

        }
        catch(Throwable throwable)
        {
            throwable.printStackTrace();
            // Any throwable counts as failure.
            owner.succeeded = false;
        }
        session.close();
        DeleteFinishTask finishTask = new DeleteFinishTask(this);
        owner.dialog.dismiss();
        // Posted through the handler so the panel reload runs on the handler's thread after the
        // dialog is gone.
        owner.handler.post(finishTask);
    }
}
