/*
 * Prepares the edit field for typing when a message arrives, using the input method service
 * reached through Main.instance.
 */
package bin.editor;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Focuses the input, then toggles the soft keyboard.
 */
final class TransFocusHandler extends Handler {
  final Trans trans;
  private final EditText input;

  TransFocusHandler(Trans trans, EditText input) {
    this.trans = trans;
    this.input = input;
  }

  @Override
  public final void handleMessage(Message msg) {
    // The keyboard is toggled rather than shown, so if it is already up this call hides it
    // instead.
    this.input.requestFocus();
    ((InputMethodManager) Main.instance.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
  }
}
