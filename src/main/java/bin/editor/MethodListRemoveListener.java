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
        ClassData ci = listener.controller.classEntry.getClassData();
        if (mtd < listener.controller.directMethodCount) {
            ci.removeDirectMethod(mtd);
        } else {
            ci.removeVirtualMethod(mtd - listener.controller.directMethodCount);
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
