/*
 * Confirm handler of DexSearchDialog. It runs one of three ClassItem searches on the item it was
 * built with. Cancel does nothing.
 */
package bin.editor;

import unnamed.DialogCallback;
import unnamed.DexSearchDialog;

final class MethodSearchAction extends DialogCallback {
  final ClassItem item;
  private final DexSearchDialog options;

  MethodSearchAction(final ClassItem item, final DexSearchDialog options) {
    this.item = item;
    this.options = options;
  }

  @Override
  public final boolean onConfirm() {
    // Query and case option go into shared static fields. Modes 0-2 search by method name, string
    // constant or code text; other modes do nothing.
    ClassList.searchName = this.options.getQuery();
    // ignoreCase is static, so it applies to every ClassItem search until the next confirm sets it
    // again.
    ClassItem.ignoreCase = this.options.isOptionChecked();
    switch(options.getSearchMode()) {
      default: {
        break;
      }
      case 0: {
        this.item.searchExactName();
        break;
      }
      case 1: {
        this.item.searchStringReferences();
        break;
      }
      case 2: {
        this.item.searchInBackground();
        break;
      }
    }
    // True for every mode, unknown ones included.
    return true;
  }

  @Override
  public final void onCancel() {
  }
}
