/*
 * Click listener of the pool string edit dialog. Only the view passed in as the apply button
 * writes the text into ArscList.currentArsc and marks the list modified. Every click, on any view,
 * dismisses the dialog.
 */
package bin.editor;

import android.view.View;
import android.widget.EditText;

import unnamed.LayoutDialog;

/**
 * Applies typed text to the pool string at the index captured at construction, then refreshes the
 * list at every level, unlike ValueStringApplyListener.
 */
final class PoolStringApplyListener implements View.OnClickListener {
  final ArscList list;
  private final View view;
  /**
   * Fixed when the dialog is built, so the edit always goes to that pool entry.
   */
  private final int poolIndex;
  private final EditText input;
  private final LayoutDialog dialog;

  PoolStringApplyListener(final ArscList list, final View view, final int poolIndex, final EditText editText, final LayoutDialog dialog) {
    this.list = list;
    this.view = view;
    this.poolIndex = poolIndex;
    this.input = editText;
    this.dialog = dialog;
  }

  @Override
  public final void onClick(final View v) {
    if(v == this.view) {
      this.list.modified = true;
      ArscList.currentArsc.setString(this.poolIndex, this.input.getText().toString());
      this.list.modified = true;
      this.list.refreshList();
    }
    this.dialog.dismiss();
  }
}
