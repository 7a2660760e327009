/*
 * Receives the result of OpenArchiveThread on the UI thread. Message 0 swaps the panel into rar
 * mode with the new Archive and its root list; any other message hides the progress view and shows
 * a failure toast.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import bin.editor.Main;
import bin.editor.R;

import java.util.ArrayList;

/**
 * Puts the panel into rar mode (2) with the archive OpenArchiveThread opened, or reports that it
 * could not be opened.
 */
final class OpenArchiveCallback extends Handler {

  final FileBrowser browser;

  OpenArchiveCallback(FileBrowser browser) {
    this.browser = browser;
  }

  @Override
  public final void handleMessage(Message msg) {
    if (msg.what != 0) {
      browser.progressView.setVisibility(View.GONE);
      Main.showToastShort(R.string.openfile_f);
      return;
    }
    Object[] opened = (Object[]) msg.obj;
    // The folder scroll position is saved only when leaving folder mode, so it is not overwritten
    // by an archive's position.
    if (browser.adapter.mode == 0) browser.saveScrollPosition();
    // Any archive already open in the panel is closed before it is replaced.
    if (browser.pathState != null) browser.pathState.close();
    browser.pathState = (Archive) opened[0];
    browser.adapter.mode = 2;
    browser.archiveEntries = (ArrayList) opened[1];
    browser.adapter.setArchiveEntries(browser.archiveEntries);
    browser.adapter.selectMode = false;
    FileBrowser.resetSelectedCount(browser);
    FileBrowser.updateSummary(browser, null);
    // A newly opened archive always starts scrolled to the top.
    browser.listView.setSelection(0);
    MessageHandler.show(browser);
  }
}
