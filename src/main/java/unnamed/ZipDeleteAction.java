/*
 * Confirmation hooks for deleting inside a zip: confirming starts a DeleteOperation on
 * menu.getNames() and returns true, and cancelling does nothing.
 */
package unnamed;

final class ZipDeleteAction extends DialogCallback {
    final FileMenu menu;

    ZipDeleteAction(FileMenu fileMenu) {
        this.menu = fileMenu;
    }

    /**
     * Passes only the selected names, with no directory, to DeleteOperation.
     */
    @Override
    public final boolean onConfirm() {
        new DeleteOperation(this.menu.getNames());
        return true;
    }

    @Override
    public final void onCancel() {
    }
}
