/*
 * Long-press handler for the field list. It asks the user to confirm removal and passes the
 * pressed position to the remove callback.
 */
package bin.editor;

import android.view.View;
import android.widget.AdapterView;

import unnamed.AskDialog;

final class FieldListItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final FieldList controller;

    FieldListItemLongClickListener(FieldList fieldList) {
        controller = fieldList;
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> adapter, View view, int position, long id) {
        new AskDialog(controller).showMessage(controller.getString(R.string.prompt), controller.getString(R.string.is_remove), new FieldListRemoveListener(this, position));
        // Returning true consumes the long press, so no normal click fires after it.
        return true;
    }
}
