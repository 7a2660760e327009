/*
 * Background thread that checks every 100 ms whether the rename dialog is showing and, once it is,
 * sends message 0 to the given handler.
 */
package unnamed;

import android.os.Handler;

final class ShowWaitThread
extends Thread {
    final FileRenameDialog owner;
    private final Handler handler;

    ShowWaitThread(FileRenameDialog owner, Handler handler) {
        super();
        this.owner = owner;
        this.handler = handler;
    }

    @Override
    public final void run() {
        // Wait until the dialog is visible before requesting focus
        do {
            try {
                Thread.sleep(100L);
            }
            catch (InterruptedException interruptedException) {}
        } while (!this.owner.dialog.isShowing());
        this.handler.sendEmptyMessage(0);
    }
}
