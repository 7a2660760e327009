/*
 * Save prompt for the list editor. Confirm closes the screen only if saving works; otherwise it
 * shows a short failure toast and stays open. Cancel closes without saving.
 */
package bin.editor;

import android.widget.Toast;

import unnamed.CustomToast;
import unnamed.DialogCallback;

final class ListTextEditorSaveListener extends DialogCallback {
    final ListTextEditor controller;

    ListTextEditorSaveListener(ListTextEditor listTextEditor) {
        super();
        controller = listTextEditor;
    }

    @Override
    public final boolean onConfirm() {
        if (controller.save()) {
            controller.finish();
        } else {
            CustomToast.makeText(controller, R.string.save_f, Toast.LENGTH_SHORT).show();
        }
        return true;
    }

    @Override
    public final void onCancel() {
        controller.finish();
    }
}
