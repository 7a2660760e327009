/*
 * Runs through the handler after LinkThread has tried every name. It reloads the inactive panel
 * and ends the active panel's selection. It then either lists the failed names and lets a touch
 * dismiss the dialog, or closes the dialog and shows a success toast.
 */
package unnamed;

import bin.editor.Main;
import bin.editor.R;

final class LinkFinishRunnable implements Runnable {
    final LinkThread thread;

    LinkFinishRunnable(LinkThread linkThread) {
        this.thread = linkThread;
    }

    @Override
    public final void run() {
        Main.getInactivePanel().reloadCurrent();
        Main.getActivePanel().endSelection();
        // Any failed name switches the dialog to the failure title; trimming drops the final
        // newline from the list.
        if (this.thread.dialog.failures.length() > 0) {
            this.thread.dialog.titleView.setText(R.string.link_f);
            this.thread.dialog.messageView.setText(this.thread.dialog.failures.toString().trim());
            this.thread.dialog.dialog.enableCancelOnTouch();
            return;
        }
        this.thread.dialog.dialog.dismiss();
        Main.showToastShort(R.string.link_s);
    }
}
