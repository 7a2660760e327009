/*
 * Handles the buttons of the edit dialog for one row. Only a click on the stored view saves the
 * typed text, and every click closes the dialog.
 */
package bin.editor;

import android.view.View;
import android.widget.EditText;

import unnamed.LayoutDialog;

final class TransEditClickListener implements View.OnClickListener {
  final Trans trans;
  private final View view;
  private final int index;
  private final EditText input;
  private final LayoutDialog dialog;

  TransEditClickListener(Trans trans, View view, int index, EditText input, LayoutDialog dialog) {
    this.trans = trans;
    this.view = view;
    this.index = index;
    this.input = input;
    this.dialog = dialog;
  }

  @Override
  public final void onClick(View v) {
    if (v == this.view) {
      // The text goes into both extras and translations for this row, and the list, which shows
      // extras, redraws. hasChanges marks unsaved work.
      this.trans.extras[this.index] = this.trans.translations[this.index] = this.input.getText().toString();
      this.trans.adapter.notifyDataSetChanged();
      this.trans.hasChanges = true;
    }
    this.dialog.dismiss();
  }
}
