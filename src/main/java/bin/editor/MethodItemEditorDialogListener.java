/*
 * Save prompt for the method editor. Confirm writes to the shared dex file and closes only if
 * saving succeeds. Cancel closes without saving.
 */
package bin.editor;

import unnamed.DialogCallback;

final class MethodItemEditorDialogListener extends DialogCallback {
    final MethodItemEditor controller;

    MethodItemEditorDialogListener(MethodItemEditor editor) {
        super();
        controller = editor;
    }

    @Override
    public final boolean onConfirm() {
        if (controller.save(ClassList.dexFile)) {
            controller.finish();
        }
        return true;
    }

    @Override
    public final void onCancel() {
        controller.finish();
    }
}
