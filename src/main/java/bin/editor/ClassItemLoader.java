package bin.editor;

import unnamed.BottomProgressDialog;

final class ClassItemLoader implements Runnable {
  final ClassItem item;
  private final BottomProgressDialog data;

  ClassItemLoader(final ClassItem item, final BottomProgressDialog data) {
    this.item = item;
    this.data = data;
  }

  @Override
  public final void run() {
    // The query is read from ClassList.searchName when the task runs, not when it is built.
    ClassItem.loadItems(this.item, ClassList.searchName, this.data);
  }
}
