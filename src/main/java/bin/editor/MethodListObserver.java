/*
 * Reloads the method list's data whenever its adapter is invalidated, as happens after a method is
 * removed.
 */
package bin.editor;

import android.database.DataSetObserver;

final class MethodListObserver extends DataSetObserver {
    final MethodList controller;

    MethodListObserver(MethodList methodList) {
        super();
        controller = methodList;
    }

    @Override
    public final void onInvalidated() {
        controller.loadMethods();
    }
}
