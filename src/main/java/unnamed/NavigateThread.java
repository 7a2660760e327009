/*
 * Scans a folder on a background thread and stores the path, raw entries and summary on the panel.
 * It then posts message 0 with the scanned list to the panel's MessageHandler, which shows it on
 * the UI thread.
 */
package unnamed;

/**
 * Lists a folder for the panel off the UI thread, then tells the panel's handler (message 0).
 * The entries' ThumbLoaders are made later by the handler, on the UI thread.
 */
final class NavigateThread extends Thread {

  final FileBrowser browser;
  private final String path;

  NavigateThread(FileBrowser browser, String path) {
    this.browser = browser;
    this.path = path;
  }

  @Override
  public final void run() {
    // panel paths end with "/", so path + name is a full path
    String dir = path.endsWith("/") ? path : path + "/";
    ScanResult result = FileUtils.scanDirectory(dir, browser);
    // The path is set before the message is posted, so MessageHandler.show sees the new folder.
    browser.path = dir;
    // updateDisplay runs only when the folder differs from the last one shown, not on a rescan of
    // the same folder.
    if (!browser.lastPath.equals(dir)) {
      browser.lastPath = dir;
      browser.updateDisplay();
    }
    browser.rawEntries = result.entries;
    FileBrowser.updateSummary(browser, result);
    // The list travels in msg.obj, so MessageHandler shows this scan's entries even if rawEntries
    // has been replaced meanwhile.
    browser.handler.obtainMessage(0, result.entries).sendToTarget();
  }
}
