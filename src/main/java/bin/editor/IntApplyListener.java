package bin.editor;

import android.view.View;
import android.widget.EditText;

import unnamed.LayoutDialog;

/**
 * Applies typed text for the index captured at construction, then refreshes the list at every
 * level, unlike ColorApplyListener.
 */
final class IntApplyListener implements View.OnClickListener {
  final ArscList list;
  private final View view;
  private final int value;
  private final EditText input;
  private final LayoutDialog dialog;

  IntApplyListener(final ArscList list, final View view, final int value, final EditText editText, final LayoutDialog dialog) {
    this.list = list;
    this.view = view;
    this.value = value;
    this.input = editText;
    this.dialog = dialog;
  }

  @Override
  public final void onClick(final View v) {
    if(v == this.view) {
      this.list.modified = true;
      ArscList.currentArsc.setString(this.value, this.input.getText().toString());
      this.list.modified = true;
      this.list.refreshList();
    }
    this.dialog.dismiss();
  }
}
