/*
 * Dialog callback that, when confirmed, starts a batch LinkDialog. It links each selected menu
 * path from the source browser's directory into the target browser's directory; cancelling does
 * nothing.
 */
package unnamed;

final class LinkAction extends DialogCallback {
    final FileMenu menu;
    private final FileBrowser source;
    private final FileBrowser target;

    LinkAction(FileMenu fileMenu, FileBrowser source, FileBrowser target) {
        this.menu = fileMenu;
        this.source = source;
        this.target = target;
    }

    @Override
    public final boolean onConfirm() {
        new LinkDialog(this.menu.getPaths(), this.source.path, this.target.path);
        return true;
    }

    @Override
    public final void onCancel() {
    }
}
