/*
 * Save prompt for the new-method screen. Confirm adds the method to the shared dex file and
 * returns to the caller only if that succeeds. Cancel leaves without adding.
 */
package bin.editor;

import unnamed.DialogCallback;

final class MethodItemNewDialogListener extends DialogCallback {
    final MethodItemNew controller;

    MethodItemNewDialogListener(MethodItemNew item) {
        super();
        controller = item;
    }

    @Override
    public final boolean onConfirm() {
        if (controller.save(ClassList.dexFile)) {
            // The result code is a string id, and the launching intent goes back as the result
            // data.
            controller.setResult(R.string.add_method, controller.getIntent());
            controller.finish();
        }
        return true;
    }

    @Override
    public final void onCancel() {
        controller.finish();
    }
}
