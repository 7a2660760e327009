package bin.editor;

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
            CustomToast.makeText(controller, R.string.save_f, 0).show();
        }
        return true;
    }

    @Override
    public final void onCancel() {
        controller.finish();
    }
}
