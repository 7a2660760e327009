/*
 * Button handler for the search dialog. On confirm it stores the text, recomputes which items
 * contain it and refreshes the list. Any button closes the dialog.
 */
package bin.editor;

import android.view.View;
import android.widget.EditText;

import unnamed.LayoutDialog;

final class ListTextEditorSearchClickListener implements View.OnClickListener {
    final ListTextEditor controller;
    private final View confirmView;
    private final EditText input;
    private final LayoutDialog dialog;

    ListTextEditorSearchClickListener(ListTextEditor editor, View v, EditText edit, LayoutDialog layoutDialog) {
        controller = editor;
        confirmView = v;
        input = edit;
        dialog = layoutDialog;
    }

    @Override
    public final void onClick(View v) {
        if (v == confirmView) {
            String pattern = input.getText().toString();
            controller.filterText = pattern;
            controller.filteredIndexes.clear();
            // Empty text turns filtering off, so the adapter shows all items again.
            if (pattern.length() == 0) {
                controller.filtered = false;
            } else {
                controller.filtered = true;
                // The match is a case-insensitive substring test, so "ok" matches "OK button".
                pattern = controller.filterText.toLowerCase();
                int listSize = controller.items.size();
                int i = 0;
                while (i < listSize) {
                    int pos = ((String) controller.items.get(i)).toLowerCase().indexOf(pattern);
                    if (pos != -1) {
                        // Indexes are added in list order, so filtered rows keep the original
                        // order.
                        controller.filteredIndexes.add(Integer.valueOf(i));
                    }
                    i++;
                }
            }
            controller.adapter.notifyDataSetChanged();
        }
        dialog.dismiss();
    }
}
