/*
 * Runs after deletion to refresh both file panels and to show a toast with the outcome.
 */
package unnamed;

import bin.editor.Main;
import bin.editor.R;

final class DeleteFinishTask implements Runnable
{
    final FileDeleteThread owner;

    DeleteFinishTask(FileDeleteThread deleteThread)
    {
        super();
        owner = deleteThread;
    }

    @Override
    public final void run()
    {
        FileBrowser currentbrowser = Main.getActivePanel();
        FileBrowser otherbrowser = Main.getInactivePanel();
        currentbrowser.reloadCurrent();
        // The active panel always reloads. The other panel reloads when it is in mode 0 and shows
        // the same path, or when it is in another mode and its path no longer exists. If its own
        // path no longer exists, it moves to the active panel's path; otherwise only its title
        // updates.
        if(otherbrowser.adapter.mode == 0 && otherbrowser.displayPath.equals(currentbrowser.displayPath))
            otherbrowser.reloadCurrent();
        else
        if(otherbrowser.adapter.mode != 0 && !ShellFiles.exists(otherbrowser.pathState.path))
            otherbrowser.reloadCurrent();
        else
        if(!ShellFiles.exists(otherbrowser.path))
            otherbrowser.navigateTo(currentbrowser.path);
        else
            otherbrowser.updateTitle();
        // A cancel takes precedence over the success flag.
        if(owner.owner.cancelled)
            Main.showToastShort(R.string.cancelOperation);
        else
            Main.showToastShort(owner.owner.succeeded ? R.string.remove_s : R.string.remove_f);
    }
}
