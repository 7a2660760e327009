/*
 * Posted by MoveThread after every name was processed without an exception. It records the moved
 * names in a panel's history, reloads panels, and shows a cancel toast or a success toast.
 */
package unnamed;

import bin.editor.Main;
import bin.editor.R;

final class MoveSuccessRunnable implements Runnable {
    final MoveThread moveThread;
    private final boolean sameDirectory;
    private final String[] names;

    MoveSuccessRunnable(MoveThread moveThread, boolean sameDirectory, String[] names) {
        this.moveThread = moveThread;
        this.sameDirectory = sameDirectory;
        this.names = names;
    }

    @Override
    public final void run() {
        if (this.sameDirectory) {
            FileBrowser inactive = Main.getInactivePanel();
            FileBrowser active = Main.getActivePanel();
            // In same-directory mode the names go into the active panel's history only when
            // exactly one entry was moved.
            if (this.names.length == 1) {
                active.history.add(this.names);
            }
            active.reloadCurrent();
            // An inactive panel whose displayPath starts with the active one's may show the
            // changed folder, so its summary is recomputed; otherwise only its title is updated.
            if (inactive.displayPath.startsWith(active.displayPath)) {
                inactive.computeSummary();
            } else {
                inactive.updateTitle();
            }
        } else {
            Main.getInactivePanel().history.add(this.names);
            Main.getActivePanel().reloadCurrent();
            Main.getInactivePanel().reloadCurrent();
        }
        // A cancel ends move without an exception, so cancelled runs also land here and the flag
        // picks the toast.
        if (this.moveThread.task.cancelled) {
            Main.showToastShort(R.string.cancelOperation);
        } else {
            Main.showToastShort(R.string.move_s);
        }
    }
}
