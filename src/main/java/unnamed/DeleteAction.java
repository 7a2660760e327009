/*
 * Dialog callback that, once confirmed, opens a DeleteDialog for the menu's selected paths in the
 * browser's current directory; cancelling does nothing.
 */
package unnamed;

final class DeleteAction extends DialogCallback {
    final FileMenu menu;
    private final FileBrowser browser;

    DeleteAction(FileMenu fileMenu, FileBrowser fileBrowser) {
        this.menu = fileMenu;
        this.browser = fileBrowser;
    }

    @Override
    public final boolean onConfirm() {
        new DeleteDialog(this.menu.getPaths(), this.browser.path);
        return true;
    }

    @Override
    public final void onCancel() {
    }
}
