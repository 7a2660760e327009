/*
 * Adapter for the text list editor that shows either every item or only the items matching the
 * current search.
 */
package bin.editor;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

final class ListTextEditorAdapter extends BaseAdapter {
    final ListTextEditor editor;
    LayoutInflater inflater;

    public ListTextEditorAdapter(ListTextEditor editor) {
        super();
        this.editor = editor;
        inflater = LayoutInflater.from(this.editor);
    }

    @Override
    public final int getCount() {
        // When filtered, filteredIndexes maps each shown row to an index in items.
        return editor.filtered ? editor.filteredIndexes.size() : editor.items.size();
    }

    @Override
    public final Object getItem(int position) {
        // For example, with filteredIndexes [2, 7], row 1 returns items[7].
        return editor.items.get(editor.filtered ? ((Integer) editor.filteredIndexes.get(position)).intValue() : position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        if (convertView == null) {
            textView = (TextView) inflater.inflate(R.layout.editor_list_item, null);
        } else {
            textView = (TextView) convertView;
        }
        // Newlines become spaces so a multi-line item fits one row. The stored text is unchanged.
        textView.setText(((String) getItem(position)).replace('\n', ' '));
        return textView;
    }
}
