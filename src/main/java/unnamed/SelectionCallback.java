/*
 * Decides which list rows accept a swipe and turns a swipe into an ordinary row click, after
 * putting the panel into the matching selection state.
 */
package unnamed;

import android.view.View;

/**
 * Row swipes of a panel: right selects the row (toggles it), left starts a range at the row or,
 * the second time, selects the range up to it. ".." cannot be swiped.
 */
final class SelectionCallback implements SwipeCallback {

  final FileBrowser browser;

  SelectionCallback(FileBrowser browser) {
    this.browser = browser;
  }

  @Override
  public final boolean canSwipe(int position) {
    if (position < 0 || position >= browser.adapter.getCount()) return false;
    Object item = browser.adapter.getItem(position);
    // A row holds a FileEntry, a ZipEntry2 or an ArchiveEntry, and the name is read from whichever
    // of the three it is.
    String name = item instanceof FileEntry ? ((FileEntry) item).name : item instanceof ZipEntry2 ? ((ZipEntry2) item).getName() : ((ArchiveEntry) item).getName();
    return !name.equals("..");
  }

  @Override
  public final void onSwipe(View view, int position, boolean rightward) {
    if (rightward) {
      browser.adapter.selectMode = true;
      ToolbarController.selectMode = false;
    } else if (!browser.rangeSelecting) {
      browser.startSelection();
    }
    ToolbarController.showSecondToolbar();
    // The swipe ends as a normal item click on that row, with position passed as the id as well.
    browser.onItemClick(browser.listView, view, position, position);
  }
}
