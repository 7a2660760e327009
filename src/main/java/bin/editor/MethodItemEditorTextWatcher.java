/*
 * Text watcher for the method editor's inputs. It marks the editor modified after any change,
 * except while the editor is filling in its starting values.
 */
package bin.editor;

import android.text.Editable;
import android.text.TextWatcher;

final class MethodItemEditorTextWatcher implements TextWatcher {
    final MethodItemEditor controller;

    MethodItemEditorTextWatcher(MethodItemEditor editor) {
        controller = editor;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // initializing must stay true while the values are being populated. Otherwise loading them
        // would count as a user edit.
        if (!controller.initializing) {
            controller.markModified();
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        /* empty */
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        /* empty */
    }
}
