/*
 * Applies a folder listing on the UI thread. Message 0 swaps the adapter's list, clears selection
 * state and refreshes the panel through show. OpenArchiveCallback, ReloadCallback and
 * ReloadListCallback reuse show after setting their own lists.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import bin.editor.Main;

/**
 * The panel's UI-thread handler. Message 0: rawEntries (from a folder scan or copied from the
 * other panel) become the shown list.
 */
final class MessageHandler extends Handler {

  final FileBrowser browser;

  MessageHandler(FileBrowser browser) {
    this.browser = browser;
  }

  @Override
  public final void handleMessage(Message msg) {
    // Messages other than 0 are ignored.
    if (msg.what != 0) return;
    // a folder scan hands its own list, so a second quick scan can't empty the first one's
    browser.adapter.setEntries(msg.obj != null ? (java.util.ArrayList) msg.obj : browser.rawEntries);
    // copyFromOther appends to rawEntries, so it must be empty again
    browser.rawEntries = new java.util.ArrayList();
    // A new list starts with nothing selected, so selection mode, range selection and the count
    // are all reset together.
    browser.adapter.selectMode = false;
    browser.rangeSelecting = false;
    FileBrowser.resetSelectedCount(browser);
    show(browser);
  }

  /**
   * Shows a newly set list: progress off, scroll position, mount space and summary labels, and
   * the title and badges when this is the active panel; then thumbnails.
   */
  static void show(FileBrowser browser) {
    browser.adapter.notifyDataSetChanged();
    browser.progressView.setVisibility(View.GONE);
    browser.loading = false;
    browser.restoreScrollState();
    browser.updateTitle();
    // the left panel writes the first pair of footer labels
    (browser.isLeft ? Main.leftSummaryLabel : Main.rightSummaryLabel).setText(browser.summary);
    if (browser == Main.getActivePanel()) {
      // In archive modes (mode not 0) the label shows the archive path and the folder inside it,
      // joined by "/". In folder mode it shows the panel path.
      Main.pathLabel.setText(browser.adapter.mode != 0 ? browser.pathState.path + "/" + browser.pathState.currentPath : browser.path);
      browser.updateButtons();
    }
    browser.adapter.prefetchThumbnails();
  }
}
