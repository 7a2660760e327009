/*
 * Save prompt for the new-field screen. Confirm adds the field to the shared dex file and returns
 * to the caller only if that succeeds. Cancel leaves without adding.
 */
package bin.editor;

import unnamed.DialogCallback;

final class FieldItemNewDialogListener extends DialogCallback {
    final FieldItemNew controller;

    FieldItemNewDialogListener(FieldItemNew item) {
        super();
        controller = item;
    }

    @Override
    public final boolean onConfirm() {
        if (controller.save(ClassList.dexFile)) {
            // The result code is a string id, and the launching intent goes back as the result
            // data.
            controller.setResult(R.string.add_field, controller.getIntent());
            controller.finish();
        }
        return true;
    }

    @Override
    public final void onCancel() {
        controller.finish();
    }
}
