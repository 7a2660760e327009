/*
 * Posted through the progress handler by MoveThread when a move throws. It refreshes the panels
 * and shows a long toast with the failure text followed by the error's toString.
 */
package unnamed;

import bin.editor.Main;
import bin.editor.R;

final class MoveFailureRunnable implements Runnable {
    final MoveThread moveThread;
    private final boolean sameDirectory;
    private final Throwable error;

    MoveFailureRunnable(MoveThread moveThread, boolean sameDirectory, Throwable error) {
        this.moveThread = moveThread;
        this.sameDirectory = sameDirectory;
        this.error = error;
    }

    @Override
    public final void run() {
        // When source and target are the same directory, only the active panel is reloaded and the
        // inactive one recomputes its summary; otherwise both panels reload.
        if (this.sameDirectory) {
            FileBrowser inactive = Main.getInactivePanel();
            Main.getActivePanel().reloadCurrent();
            inactive.computeSummary();
        } else {
            Main.getActivePanel().reloadCurrent();
            Main.getInactivePanel().reloadCurrent();
        }
        Main.showToastLong(new StringBuilder(String.valueOf(Main.getStringRes(R.string.move_f))).append("\n").append(this.error.toString()).toString());
    }
}
