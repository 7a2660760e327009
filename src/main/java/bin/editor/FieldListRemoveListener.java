/*
 * Confirm callback that deletes one field from the class data and refreshes the list.
 */
package bin.editor;

import unnamed.ClassData;
import unnamed.DialogCallback;

final class FieldListRemoveListener extends DialogCallback {
    final FieldListItemLongClickListener listener;
    private final int position;

    FieldListRemoveListener(FieldListItemLongClickListener longClickListener, int index) {
        super();
        listener = longClickListener;
        position = index;
    }

    @Override
    public final boolean onConfirm() {
        ClassData data = listener.controller.classEntry.getClassData();
        // The list shows static fields first, then instance fields. For example, with 3 statics,
        // position 4 removes instance field 1.
        if (position < listener.controller.staticFieldCount) {
            data.removeStaticField(position);
        } else {
            data.removeInstanceField(position - listener.controller.staticFieldCount);
        }
        // Flags unsaved changes. Invalidating the adapter then makes the observer reload the
        // fields.
        ClassList.modified = true;
        listener.controller.adapter.notifyDataSetInvalidated();
        return true;
    }

    @Override
    public final void onCancel() {
        /* empty */
    }
}
