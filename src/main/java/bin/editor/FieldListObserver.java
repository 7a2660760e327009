/*
 * Reloads the field list's data whenever its adapter is invalidated, as after a removal.
 */
package bin.editor;

import android.database.DataSetObserver;

final class FieldListObserver extends DataSetObserver {
    final FieldList list;

    FieldListObserver(FieldList fl) {
        super();
        list = fl;
    }

    @Override
    public final void onInvalidated() {
        list.loadFields();
    }
}
