/*
 * Feeds the BookmarkPopup's bookmarks list to a ListView with one row per entry. The list is read
 * on every call, so a change shows once notifyDataSetChanged runs.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import bin.editor.Main;
import bin.editor.R;

public final class BookmarkAdapter extends BaseAdapter {
    final BookmarkPopup popup;

    public BookmarkAdapter(BookmarkPopup popup) {
	super();
	this.popup = popup;
    }

    @Override
    public int getCount() {
	return popup.bookmarks.size();
    }

    @Override
    public Object getItem(int position) {
	return null;
    }

    @Override
    public long getItemId(int position) {
	return 0L;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
	// The row's TextView is kept as the view's tag. BookmarkPopup reads the clicked path back from
	// that tag, so the tag must stay this TextView.
	TextView title = null;
	if (convertView == null) {
	    convertView = Main.instance.getLayoutInflater().inflate(R.layout.file_bookmark_item, null);
	    title = (TextView) convertView.findViewById(R.id.title);
	    convertView.setTag(title);
	} else {
	    title = (TextView) convertView.getTag();
	}
	title.setText((CharSequence) popup.bookmarks.get(position));
	return convertView;
    }
}
