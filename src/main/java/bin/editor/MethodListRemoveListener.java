/*
 * Confirm callback that deletes one method from the class data and refreshes the list.
 */
package bin.editor;

import unnamed.ClassData;
import unnamed.DialogCallback;

final class MethodListRemoveListener extends DialogCallback {
    final MethodListItemLongClickListener listener;
    private final int position;

    MethodListRemoveListener(MethodListItemLongClickListener longClickListener, int index) {
        listener = longClickListener;
        position = index;
    }

    @Override
    public final boolean onConfirm() {
        ClassData data = listener.controller.classEntry.getClassData();
        // The list shows direct methods first, then virtual ones. For example, with 2 direct
        // methods, position 3 removes virtual method 1.
        if (position < listener.controller.directCount) {
            data.removeDirectMethod(position);
        } else {
            data.removeVirtualMethod(position - listener.controller.directCount);
        }
        // Invalidating the adapter makes the observer reload the methods. The flag marks unsaved
        // changes.
        listener.controller.adapter.notifyDataSetInvalidated();
        ClassList.modified = true;
        return true;
    }

    @Override
    public final void onCancel() {
        /* empty */
    }
}
