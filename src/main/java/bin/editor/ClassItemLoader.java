package bin.editor;

import unnamed.SearchProgressDialog;

final class ClassItemLoader implements Runnable {
  final ClassItem item;
  private final SearchProgressDialog data;

  ClassItemLoader(final ClassItem item, final SearchProgressDialog data) {
    this.item = item;
    this.data = data;
  }

  @Override
  public final void run() {
    // The query is read from ClassList.searchName when the task runs, not when it is built.
    this.item.searchWithProgress(ClassList.searchName, this.data);
  }
}
