/*
 * Button handler for the edit-item dialog. The confirm button writes the typed text back into the
 * list, and any button closes the dialog.
 */
package bin.editor;

import android.view.View;
import android.widget.EditText;

import unnamed.LayoutDialog;

final class ListTextEditorEditClickListener implements View.OnClickListener {
    final ListTextEditor controller;
    private final View confirmView;
    private final int itemIndex;
    private final EditText input;
    private final LayoutDialog dialog;

    ListTextEditorEditClickListener(ListTextEditor editor, View v, int pos, EditText edit, LayoutDialog layoutDialog) {
        controller = editor;
        confirmView = v;
        itemIndex = pos;
        input = edit;
        dialog = layoutDialog;
    }

    @Override
    public final void onClick(View v) {
        if (v == confirmView) {
            controller.modified = true;
            String str = input.getText().toString();
            // itemIndex is a row position, so under a filter it must be mapped to the real item.
            // For example, row 0 with indexes [5] edits items[5].
            int pos = controller.filtered ? ((Integer) controller.filteredIndexes.get(itemIndex)).intValue() : itemIndex;
            controller.items.set(pos, str);
            controller.adapter.notifyDataSetChanged();
        }
        dialog.dismiss();
    }
}
