/*
 * Applies a list made by ReloadThread on the UI thread. It picks the adapter setter by the mode in
 * msg.what, clears selection and refreshes the panel.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

/**
 * Shows the list ReloadThread sorted again; msg.what is the panel mode it was made for.
 */
final class ReloadCallback extends Handler {

  final FileBrowser browser;

  ReloadCallback(FileBrowser browser) {
    this.browser = browser;
  }

  @Override
  public final void handleMessage(Message msg) {
    ArrayList list = (ArrayList) msg.obj;
    // In archive modes the list is also stored on the panel; in folder mode only the adapter holds
    // it.
    if (msg.what == 1) browser.adapter.setZipEntries(browser.zipEntries = list);
    else if (msg.what == 2) browser.adapter.setArchiveEntries(browser.archiveEntries = list);
    else browser.adapter.setEntries(list);
    // the new list holds no selection
    browser.adapter.selectMode = false;
    FileBrowser.resetSelectedCount(browser);
    MessageHandler.show(browser);
  }
}
