/*
 * Runs listZipDir on this thread and sends the result as message 0 with the list as obj, so the
 * callback receives it on its own looper.
 */
package unnamed;

import android.os.Handler;

/**
 * Lists the current folder of the panel's zip off the UI thread and hands the list to callback.
 */
final class ZipListThread extends Thread {

  final FileBrowser browser;
  private final Handler callback;

  ZipListThread(FileBrowser browser, Handler callback) {
    this.browser = browser;
    this.callback = callback;
  }

  @Override
  public final void run() {
    callback.sendMessage(callback.obtainMessage(0, browser.pathState.listZipDir(browser)));
  }
}
