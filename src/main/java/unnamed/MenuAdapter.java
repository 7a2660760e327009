/*
 * List adapter that shows each entry of the owning MenuDialog's itemTitles as a row, reading the
 * array on every call so that changes followed by notifyDataSetChanged show up.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import bin.editor.R;

public final class MenuAdapter extends BaseAdapter {
    final MenuDialog owner;

    public MenuAdapter(MenuDialog owner) {
        this.owner = owner;
    }

    @Override
    public final int getCount() {
        // A menu with no titles set yet shows no rows.
        return owner.itemTitles != null ? owner.itemTitles.length : 0;
    }

    /**
     * Items are not exposed here; MenuDialog maps clicks through its own itemIds by position.
     */
    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0L;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        // A new row is inflated only when there is no view to recycle; the title TextView is
        // cached in the tag so reuse skips findViewById.
        if (convertView == null) {
            // owner.context must be an Activity for this cast.
            convertView = ((Activity) owner.context).getLayoutInflater().inflate(R.layout.dg_menu_item, null);
            textView = (TextView) convertView.findViewById(R.id.title);
            convertView.setTag(textView);
        } else {
            textView = (TextView) convertView.getTag();
        }
        textView.setText(owner.itemTitles[position]);
        return convertView;
    }
}
