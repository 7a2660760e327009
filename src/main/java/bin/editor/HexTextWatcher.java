/*
 * Keeps an EditText limited to hex digits by stripping any other character after each edit and
 * writing the result back.
 */
package bin.editor;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

final class HexTextWatcher implements TextWatcher {
  final ArscList list;
  final String hexDigits;
  String previousText;
  EditText editText;

  HexTextWatcher(ArscList list, EditText editText) {
    this.list = list;
    this.hexDigits = "0123456789abcdefABCDEF";
    this.editText = editText;
  }

  @Override
  public final void afterTextChanged(Editable editable) {
    // Edits that only change letter case are skipped. Writing back the filtered text triggers this
    // watcher again, but that pass finds nothing to strip, so it stops; e.g. typing g after 1f
    // gives 1fg, which is reset to 1f.
    if(!editable.toString().toLowerCase().equals(this.previousText.toLowerCase())) {
      final char[] chars;
      if(editable.length() == 3) {
        chars = new StringBuffer(editable.toString()).toString().toCharArray();
      } else {
        chars = editable.toString().toCharArray();
      }
      final StringBuffer hexOnly = new StringBuffer();
      for(int i = 0; i < chars.length; ++i) {
        if("0123456789abcdefABCDEF".indexOf(chars[i]) != -1) {
          hexOnly.append(chars[i]);
        }
      }
      if(!hexOnly.toString().equals(editable.toString())) {
        this.editText.setText(hexOnly.toString());
      }
    }
  }

  @Override
  public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    this.previousText = s.toString();
  }

  @Override
  public final void onTextChanged(CharSequence s, int start, int before, int count) {
  }
}
