package bin.editor;

import unnamed.DialogCallback;
import unnamed.SearchDialog2;

final class ClassItemAction extends DialogCallback {
  final ClassItem item;
  private final SearchDialog2 options;

  ClassItemAction(final ClassItem item, final SearchDialog2 options) {
    this.item = item;
    this.options = options;
  }

  @Override
  public final boolean onConfirm() {
    // Query and case option go into shared static fields. Modes 0-2 pick class, method or field
    // search; other modes do nothing.
    ClassList.searchName = this.options.getQuery();
    ClassItem.ignoreCase = this.options.isOptionChecked();
    switch(options.getSearchMode()) {
      default: {
        break;
      }
      case 0: {
        ClassItem.searchClass(this.item);
        break;
      }
      case 1: {
        ClassItem.searchMethod(this.item);
        break;
      }
      case 2: {
        ClassItem.searchField(this.item);
        break;
      }
    }
    return true;
  }

  @Override
  public final void onCancel() {
  }
}
