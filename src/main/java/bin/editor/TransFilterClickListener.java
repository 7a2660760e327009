/*
 * Applies the filter dialog: stores the text and whether to search translations, then rebuilds
 * Trans.indexMap with the row indexes that TransListAdapter shows while filterActive is set. Empty
 * text turns filtering off.
 */
package bin.editor;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import unnamed.LayoutDialog;

final class TransFilterClickListener implements View.OnClickListener {
  final Trans trans;
  private final View view;
  private final EditText input;
  private final RadioButton translationsRadio;
  private final LayoutDialog dialog;

  TransFilterClickListener(Trans trans, View view, EditText input, RadioButton translationsRadio, LayoutDialog dialog) {
    this.trans = trans;
    this.view = view;
    this.input = input;
    this.translationsRadio = translationsRadio;
    this.dialog = dialog;
  }

  @Override
  public final void onClick(View v) {
    if (v == this.view) {
      boolean skipNext;
      this.trans.filterText = this.input.getText().toString();
      this.trans.filterTranslations = this.translationsRadio.isChecked();
      this.trans.indexMap.clear();
      if (this.trans.filterText.length() != 0) {
        this.trans.filterActive = true;
        skipNext = false;
        // Matching ignores case because both the query and each searched text are lowered.
        String text = this.trans.filterText.toLowerCase();
        // Group rows are kept only when at least one matching row follows them
        for (int i = 0; i < this.trans.extras.length; i++) {
          // Rows whose original is in sharedState.entries count as group rows, but only while
          // Trans.hasAnnotations is set.
          if (!Trans.hasAnnotations || Trans.sharedState.entries.indexOf(this.trans.originals[i]) == -1) {
            // With filterTranslations set, the extras are searched, otherwise the originals; a
            // null text never matches.
            String haystack = this.trans.filterTranslations ? this.trans.extras[i] : this.trans.originals[i];
            if (haystack != null && haystack.toLowerCase().indexOf(text) != -1) {
              this.trans.indexMap.add(Integer.valueOf(i));
              skipNext = false;
            }
          } else {
            // skipNext means the last added entry is a group row with no match yet, so a new group
            // row replaces it.
            if (skipNext) {
              this.trans.indexMap.remove(this.trans.indexMap.size() - 1);
            }
            this.trans.indexMap.add(Integer.valueOf(i));
            skipNext = true;
          }
        }
        // Drops a trailing group row with nothing after it. Example: G1, a (match), G2, b (no
        // match), G3 gives G1, a, because G3 replaces G2 and is then dropped here.
        if (skipNext) {
          this.trans.indexMap.remove(this.trans.indexMap.size() - 1);
        }
      } else {
        this.trans.filterActive = false;
      }
      this.trans.adapter.notifyDataSetChanged();
    }
    this.dialog.dismiss();
  }
}
