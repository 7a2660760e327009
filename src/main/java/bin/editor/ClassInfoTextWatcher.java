/*
 * Sets the modified flag of a ClassInfoEditor as soon as any watched text changes; this watcher
 * only ever sets the flag, and its other two callbacks do nothing.
 */
package bin.editor;

import android.text.Editable;
import android.text.TextWatcher;

final class ClassInfoTextWatcher implements TextWatcher {
  final ClassInfoEditor editor;

  ClassInfoTextWatcher(final ClassInfoEditor editor) {
    this.editor = editor;
  }

  @Override
  public final void afterTextChanged(Editable s) {
    // The first edit marks the editor modified; later edits skip the call while the flag stays
    // set.
    if(!this.editor.modified) {
      this.editor.modified = true;
    }
  }

  @Override
  public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  @Override
  public final void onTextChanged(CharSequence s, int start, int before, int count) {
  }
}
