/*
 * Click listener of the edit dialog for a string value. Unlike PoolStringApplyListener, it takes
 * the pool index from the ItemState when the click happens, not from an index fixed at
 * construction.
 */
package bin.editor;

import android.view.View;
import android.widget.EditText;

import unnamed.ItemState;
import unnamed.LayoutDialog;

/**
 * Applies the typed text to the pool string of a string value when its OK view is clicked; any
 * other view only dismisses.
 */
final class ValueStringApplyListener implements View.OnClickListener {
  final ArscList list;
  private final View view;
  private final ItemState item;
  private final EditText input;
  private final LayoutDialog dialog;

  ValueStringApplyListener(final ArscList list, final View view, final ItemState item, final EditText editText, final LayoutDialog dialog) {
    this.list = list;
    this.view = view;
    this.item = item;
    this.input = editText;
    this.dialog = dialog;
  }

  @Override
  public final void onClick(final View v) {
    if(v == this.view) {
      this.list.modified = true;
      // getState supplies the pool index of the string this value points at. The text replaces
      // that pool entry, so every other user of the same entry sees it too.
      ArscList.currentArsc.setString(this.item.getState(), input.getText().toString());
      this.list.modified = true;
      // Only level 4 lists are refreshed; at other levels the change is only marked modified.
      if(this.list.navLevel == 4) {
        this.list.refreshList();
      }
    }
    this.dialog.dismiss();
  }
}
