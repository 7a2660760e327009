/*
 * Rebuilds the panel's list on a background thread. Archive modes relist, and folder mode re-sorts
 * a copy of the shown items with the panel's comparator. The result goes to the callback with the
 * mode as msg.what.
 */
package unnamed;

import android.os.Handler;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Sorts the shown list again by the panel's sort mode (after the sort dialog), ".." staying
 * first, and hands it to callback.
 */
final class ReloadThread extends Thread {

  final FileBrowser browser;
  private final Handler callback;

  ReloadThread(FileBrowser browser, Handler callback) {
    this.browser = browser;
    this.callback = callback;
  }

  @Override
  public final void run() {
    ArrayList list;
    if (browser.adapter.mode == 1) list = browser.pathState.listZipDir(browser);
    else if (browser.adapter.mode == 2) list = browser.pathState.listRarDir(browser);
    else {
      // A copy is sorted so the shown items stay unchanged until the callback swaps lists.
      list = new ArrayList(browser.items);
      // A leading ".." is removed before sorting and put back first, so [.., b, a] becomes [.., a,
      // b] for ascending names.
      Object parent = list.size() > 0 && ((FileEntry) list.get(0)).name.equals("..") ? list.remove(0) : null;
      Collections.sort(list, new FileComparator(browser.sortMode, browser.descending));
      if (parent != null) list.add(0, parent);
    }
    callback.sendMessage(callback.obtainMessage(browser.adapter.mode, list));
  }
}
