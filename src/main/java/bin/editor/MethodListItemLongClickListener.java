/*
 * Long-press handler for the method list. It asks the user to confirm removal and passes the
 * pressed position to the remove callback.
 */
package bin.editor;

import android.view.View;
import android.widget.AdapterView;

import unnamed.AskDialog;

final class MethodListItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final MethodList controller;

    MethodListItemLongClickListener(MethodList methodList) {
        controller = methodList;
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> adapter, View view, int position, long id) {
        new AskDialog(controller).showMessage(controller.getString(R.string.prompt), controller.getString(R.string.is_remove), new MethodListRemoveListener(this, position));
        // Returning true consumes the long press, so no normal click fires after it.
        return true;
    }
}
