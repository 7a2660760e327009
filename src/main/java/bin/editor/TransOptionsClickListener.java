/*
 * Applies the translate options dialog. It saves the three spinner positions to Main.prefs under
 * trans_s, trans_t and trans_p, closes the dialog and records the remember choice in
 * Trans.rememberOnline. It then collects the row indexes to translate and passes them to
 * Trans.translate. Mark mode and the marked-only checkbox decide which rows are chosen.
 */
package bin.editor;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

import unnamed.LayoutDialog;

final class TransOptionsClickListener implements View.OnClickListener {
  final Trans trans;
  private final Spinner sourceSpinner;
  private final Spinner targetSpinner;
  private final Spinner providerSpinner;
  private final LayoutDialog dialog;
  private final CheckBox rememberCheck;
  private final CheckBox markedCheck;

  TransOptionsClickListener(Trans trans, Spinner sourceSpinner, Spinner targetSpinner, Spinner providerSpinner, LayoutDialog dialog, CheckBox rememberCheck, CheckBox markedCheck) {
    this.trans = trans;
    this.sourceSpinner = sourceSpinner;
    this.targetSpinner = targetSpinner;
    this.providerSpinner = providerSpinner;
    this.dialog = dialog;
    this.rememberCheck = rememberCheck;
    this.markedCheck = markedCheck;
  }

  @Override
  public final void onClick(View v) {
    SharedPreferences.Editor editor = Main.prefs.edit();
    editor.putInt("trans_s", this.sourceSpinner.getSelectedItemPosition());
    editor.putInt("trans_t", this.targetSpinner.getSelectedItemPosition());
    editor.putInt("trans_p", this.providerSpinner.getSelectedItemPosition());
    // commit writes the choices synchronously, so they are stored before translation starts.
    editor.commit();
    this.dialog.dismiss();
    Trans.rememberOnline = this.rememberCheck.isChecked();
    List<Integer> indexes = new ArrayList<>();
    int i;
    // Marked-only mode walks every slot of selected, ignoring the current filter, and takes the
    // checked rows in index order.
    if (this.trans.markMode && this.markedCheck.isChecked()) {
      i = 0;
      while (i != this.trans.selected.length) {
        if (this.trans.selected[i]) {
          indexes.add(Integer.valueOf(i));
        }
        i++;
      }
    } else {
      // Otherwise takes every row the adapter currently lists, mapped through resolveIndex, so an
      // active filter limits the set; group rows are skipped while hasAnnotations is set.
      int i2 = 0;
      i = this.trans.adapter.getCount();
      while (i2 != i) {
        int position = this.trans.resolveIndex(i2);
        if (!Trans.hasAnnotations || Trans.sharedState.entries.indexOf(this.trans.originals[position]) == -1) {
          indexes.add(Integer.valueOf(position));
        }
        i2++;
      }
    }
    // The target spinner position is passed plus one, so position 0 becomes 1, while the source
    // position goes unchanged.
    this.trans.translate(indexes, this.sourceSpinner.getSelectedItemPosition(), this.targetSpinner.getSelectedItemPosition() + 1,
                         this.providerSpinner.getSelectedItemPosition());
  }
}
