package unnamed;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

/**
 * Shows the zip folder list that FileListThread made.
 */
final class FileListCallback extends Handler {

  final FileBrowser browser;

  FileListCallback(FileBrowser browser) {
    this.browser = browser;
  }

  @Override
  public final void handleMessage(Message msg) {
    browser.fileList = (ArrayList) msg.obj;
    browser.adapter.setZipEntries(browser.fileList);
    FileBrowser.resetSelectedCount(browser);
    FileBrowser.updateSummary(browser, null);
    MessageHandler.show(browser);
  }
}
