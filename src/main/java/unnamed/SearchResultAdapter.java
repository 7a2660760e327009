/*
 * Turns SearchPopup's parallel names and details lists into list rows, recycling row views and
 * caching their two text views in view tags.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import bin.editor.Main;
import bin.editor.R;

public final class SearchResultAdapter extends BaseAdapter {
    
    final SearchPopup owner;
    
    public SearchResultAdapter(SearchPopup owner) {
        this.owner = owner;
    }
    
    @Override
    public int getCount() {
        return owner.names.size();
    }
    
    @Override
    public Object getItem(int position) {
        // Items and ids go unused, because rows are read from the owner's lists directly.
        return null;
    }
    
    @Override
    public long getItemId(int position) {
        return 0L;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView title, small;
        if (convertView == null) {
            convertView = Main.instance.getLayoutInflater().inflate(R.layout.file_search_item, null);
            title = (TextView)convertView.findViewById(R.id.title);
            // Tag chain: the row's tag is the title view and the title's tag is the detail view;
            // SearchPopup.onItemClick relies on this chain to rebuild the path.
            convertView.setTag(title);
            small = (TextView)convertView.findViewById(R.id.small);
            title.setTag(small);
        } else {
            title = (TextView)convertView.getTag();
            small = (TextView)title.getTag();
        }
        title.setText((CharSequence)owner.names.get(position));
        // details must be at least as long as names, or this index fails.
        small.setText((CharSequence)owner.details.get(position));
        return convertView;
    }
}
