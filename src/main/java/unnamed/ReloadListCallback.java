/*
 * Applies an archive list reread by ReloadListThread on the UI thread. On failure it shows a toast
 * and navigates back to the panel's folder.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import bin.editor.Main;
import bin.editor.R;

import java.util.ArrayList;

/**
 * Shows the archive list ReloadListThread read again; when the archive can no longer be read the
 * panel goes back to its folder.
 */
final class ReloadListCallback extends Handler {

  final FileBrowser browser;

  ReloadListCallback(FileBrowser browser) {
    this.browser = browser;
  }

  @Override
  public final void handleMessage(Message msg) {
    if (msg.what != 0) {
      Main.showToastShort(R.string.openfile_f);
      // browser.path is the folder that contains the archive, so the panel leaves the unreadable
      // archive.
      browser.navigateTo(browser.path);
      return;
    }
    if (browser.adapter.mode == 1) browser.adapter.setZipEntries(browser.zipEntries = (ArrayList) msg.obj);
    else browser.adapter.setArchiveEntries(browser.archiveEntries = (ArrayList) msg.obj);
    browser.adapter.selectMode = false;
    FileBrowser.resetSelectedCount(browser);
    // A null scan result makes updateSummary describe the archive listing rather than a folder
    // scan.
    FileBrowser.updateSummary(browser, null);
    MessageHandler.show(browser);
  }
}
