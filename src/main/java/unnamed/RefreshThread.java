/*
 * Waits on a background thread until the panel's busy flag clears, then sends message 0 to the
 * given handler.
 */
package unnamed;

import android.os.Handler;

/**
 * Waits for a running rescan of the panel to end, then has the handler restart the thumbnails.
 */
final class RefreshThread extends Thread {

  final FileBrowser browser;
  private final Handler handler;

  RefreshThread(FileBrowser browser, Handler handler) {
    this.browser = browser;
    this.handler = handler;
  }

  @Override
  public final void run() {
    // Polls every 50 ms; an interrupt is ignored and the wait continues.
    while (browser.busy) {
      try {
        Thread.sleep(50);
      } catch (InterruptedException e) {}
    }
    handler.sendEmptyMessage(0);
  }
}
