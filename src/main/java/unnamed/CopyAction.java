/*
 * Dialog callback that, on confirmation, starts a CopyTask. The task copies the menu's selected
 * paths from the source browser's directory into the target browser's directory, and cancelling
 * does nothing.
 */
package unnamed;

final class CopyAction extends DialogCallback {
    final FileMenu menu;
    private final FileBrowser source;
    private final FileBrowser target;

    CopyAction(FileMenu fileMenu, FileBrowser source, FileBrowser target) {
        this.menu = fileMenu;
        this.source = source;
        this.target = target;
    }

    @Override
    public final boolean onConfirm() {
        new CopyTask(this.menu.getPaths(), this.source.path, this.target.path);
        return true;
    }

    @Override
    public final void onCancel() {
    }
}
