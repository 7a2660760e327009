package bin.editor;

import unnamed.ClassData;
import unnamed.DialogCallback;

final class MethodListRemoveListener extends DialogCallback {
    final MethodListItemLongClickListener listener;
    private final int mtd;

    MethodListRemoveListener(MethodListItemLongClickListener longClickListener, int method) {
        listener = longClickListener;
        mtd = method;
    }

    @Override
    public final boolean onConfirm() {
        ClassData ci = listener.controller.dexSource.getClassData();
        if (mtd < listener.controller.directCount) {
            ci.removeDirectMethod(mtd);
        } else {
            ci.removeVirtualMethod(mtd - listener.controller.directCount);
        }
        listener.controller.adapter.notifyDataSetInvalidated();
        ClassList.modified = true;
        return true;
    }

    @Override
    public final void onCancel() {
        /* empty */
    }
}
