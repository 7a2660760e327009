/*
 * Handles messages on the looper of the thread that creates it, so the view and keyboard calls run
 * there. Every message does the same thing, whatever its what value.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.inputmethod.InputMethodManager;

import bin.editor.Main;

/**
 * Focuses the name field and toggles the soft keyboard.
 */
final class FocusHandler
extends Handler {
    final FileRenameDialog owner;

    FocusHandler(FileRenameDialog owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message message) {
        // toggleSoftInput flips the keyboard's current state, so a second message would hide a
        // keyboard that an earlier one showed.
        this.owner.nameEdit.requestFocus();
        ((InputMethodManager)Main.instance.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
