/*
 * Runs ClassItem.searchWithProgress with the current ClassList.searchName and lets the given
 * SearchProgressDialog follow the search.
 */
package bin.editor;

import unnamed.SearchProgressDialog;

final class ClassItemSearchTask implements Runnable {
  final ClassItem item;
  /**
   * Passed to searchWithProgress unchanged, so the search can report to it.
   */
  private final SearchProgressDialog progress;

  ClassItemSearchTask(final ClassItem item, final SearchProgressDialog progress) {
    this.item = item;
    this.progress = progress;
  }

  @Override
  public final void run() {
    // The query is read from ClassList.searchName when the task runs, not when it is built.
    this.item.searchWithProgress(ClassList.searchName, this.progress);
  }
}
