/*
 * Opens a zip on a background thread and lists its root for the callback handler.
 */
package unnamed;

import android.os.Handler;

import java.io.File;

/**
 * Opens a zip (type 1) off the UI thread and lists its root; message 0 carries the Archive and
 * the list, message 1 means it could not be read.
 */
final class OpenFileThread extends Thread {

  final FileBrowser browser;
  private final String path;
  private final Handler callback;

  OpenFileThread(FileBrowser browser, String path, Handler callback) {
    this.browser = browser;
    this.path = path;
    this.callback = callback;
  }

  @Override
  public final void run() {
    try {
      Archive archive = new Archive(new File(path), 1);
      // Listing happens here too, so the handler receives both the Archive and a ready list.
      callback.sendMessage(callback.obtainMessage(0, new Object[]{archive, archive.listZipDir(browser)}));
    } catch (Exception e) {
      // Any exception from opening or listing becomes message 1.
      callback.sendEmptyMessage(1);
    }
  }
}
