/*
 * Stores the list on the browser and in its adapter, then clears the selection count and refreshes
 * the summary before MessageHandler.show; the cast expects msg.obj to be an ArrayList.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

/**
 * Shows the zip folder list that ZipListThread made.
 */
final class ZipListCallback extends Handler {

  final FileBrowser browser;

  ZipListCallback(FileBrowser browser) {
    this.browser = browser;
  }

  @Override
  public final void handleMessage(Message msg) {
    browser.zipEntries = (ArrayList) msg.obj;
    browser.adapter.setZipEntries(browser.zipEntries);
    FileBrowser.resetSelectedCount(browser);
    FileBrowser.updateSummary(browser, null);
    MessageHandler.show(browser);
  }
}
