package unnamed;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

/**
 * Shows the rar folder list that ArchiveListThread made.
 */
final class ArchiveListCallback extends Handler {

  final FileBrowser browser;

  ArchiveListCallback(FileBrowser browser) {
    this.browser = browser;
  }

  @Override
  public final void handleMessage(Message msg) {
    browser.archiveEntries = (ArrayList) msg.obj;
    browser.adapter.setArchiveEntries(browser.archiveEntries);
    FileBrowser.resetSelectedCount(browser);
    FileBrowser.updateSummary(browser, null);
    MessageHandler.show(browser);
  }
}
