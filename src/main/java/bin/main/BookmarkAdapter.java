/*
 * Adapter that draws each entry of bookmark.data as one text row; it reads the list live, so
 * Bookmark only needs notifyDataSetChanged after a change. getItem and getItemId carry no data, as
 * Bookmark works from positions and row tags.
 */
package bin.main;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import bin.mt.Main;

public class BookmarkAdapter extends BaseAdapter {
    final Bookmark bookmark;

    public BookmarkAdapter(Bookmark bookmark) {
        this.bookmark = bookmark;
    }

    @Override
    public int getCount() {
        return bookmark.data.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        TextView textView;
        if (view == null) {
            view = Main.inflater.inflate(2130903043, null);
            textView = (TextView) view.findViewById(2131361792);
            // The TextView is kept as the tag both for reuse and for Bookmark's click handlers,
            // which read the path from it.
            view.setTag(textView);
        } else {
            textView = (TextView) view.getTag();
        }
        textView.setText((String) bookmark.data.get(position));
        return view;
    }
}
