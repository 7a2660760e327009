/*
 * Save prompt for the field editor. Confirm writes into the shared dex file and closes only if
 * saving succeeds. Cancel closes and drops the edits.
 */
package bin.editor;

import unnamed.DialogCallback;

final class FieldItemEditorDialogListener extends DialogCallback {
    final FieldItemEditor controller;

    FieldItemEditorDialogListener(FieldItemEditor editor) {
        super();
        controller = editor;
    }

    @Override
    public final boolean onConfirm() {
        if (controller.save(ClassList.dexFile)) {
            // A layout id serves as the result code the caller receives.
            controller.setResult(R.layout.dex_field_item_editor);
            controller.finish();
        }
        return true;
    }

    @Override
    public final void onCancel() {
        controller.finish();
    }
}
