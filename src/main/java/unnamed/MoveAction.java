/*
 * Dialog callback that, when confirmed, starts a FileMoveTask. It moves the menu's selected paths
 * from the source browser's directory into the target browser's directory; cancelling does
 * nothing.
 */
package unnamed;

final class MoveAction extends DialogCallback {
    final FileMenu menu;
    private final FileBrowser source;
    private final FileBrowser target;

    MoveAction(FileMenu fileMenu, FileBrowser source, FileBrowser target) {
        this.menu = fileMenu;
        this.source = source;
        this.target = target;
    }

    @Override
    public final boolean onConfirm() {
        new FileMoveTask(this.menu.getPaths(), this.source.path, this.target.path);
        return true;
    }

    @Override
    public final void onCancel() {
    }
}
