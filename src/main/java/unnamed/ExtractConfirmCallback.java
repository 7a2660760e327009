/*
 * Confirm hands the menu's selected names and the browser's current path to ZipExtractTask. Cancel
 * does nothing.
 */
package unnamed;

/**
 * Confirm action that extracts the menu's selected names into this browser's path.
 */
final class ExtractConfirmCallback extends DialogCallback {
    final FileMenu menu;
    private final FileBrowser browser;

    ExtractConfirmCallback(FileMenu fileMenu, FileBrowser fileBrowser) {
        this.menu = fileMenu;
        this.browser = fileBrowser;
    }

    @Override
    public final boolean onConfirm() {
        // Constructing ZipExtractTask is the whole action; the instance is not kept.
        new ZipExtractTask(this.menu.getNames(), this.browser.path);
        return true;
    }

    @Override
    public final void onCancel() {
    }
}
