/*
 * Relists the panel's open archive for the current folder on a background thread and reports to
 * ReloadListCallback.
 */
package unnamed;

import android.os.Handler;

/**
 * Reads the panel's archive again after it was rewritten (the writers close it) and lists the
 * current folder; message 1 when it can no longer be read.
 */
final class ReloadListThread extends Thread {

  final FileBrowser browser;
  private final Handler callback;

  ReloadListThread(FileBrowser browser, Handler callback) {
    this.browser = browser;
    this.callback = callback;
  }

  @Override
  public final void run() {
    try {
      if (browser.adapter.mode == 1) {
        // Only a zip is reopened before listing; a rar is listed from the Archive already held.
        browser.pathState.reopen();
        callback.sendMessage(callback.obtainMessage(0, browser.pathState.listZipDir(browser)));
      } else {
        callback.sendMessage(callback.obtainMessage(0, browser.pathState.listRarDir(browser)));
      }
    } catch (Exception e) {
      // Any exception, including a failed reopen, is sent as message 1.
      callback.sendEmptyMessage(1);
    }
  }
}
