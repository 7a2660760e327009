/*
 * List adapter showing a class's fields, read from two parallel lists held by the field list
 * screen: names and descriptors. Each row shows the field icon, the name and its descriptor in a
 * shared item layout. The adapter keeps no copy and reads the lists on every call, so they must be
 * reloaded before the adapter is notified.
 */
package bin.editor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class FieldListAdapter extends BaseAdapter {
    final FieldList fieldList;
    protected final Context context;
    protected final LayoutInflater inflater;

    public FieldListAdapter(FieldList fieldList, Context context) {
        super();
        this.fieldList = fieldList;
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final int getCount() {
        // names and descriptors must have the same length, because each row indexes both with one
        // position.
        return fieldList.names.size();
    }

    @Override
    public final Object getItem(int position) {
        return fieldList.names.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        RelativeLayout layout;
        if (convertView == null) {
            // A new row is inflated only when there is no old view to reuse.
            layout = (RelativeLayout) inflater.inflate(R.layout.dex_fm_list_item, null);
        } else {
            layout = (RelativeLayout) convertView;
        }
        ((ImageView) layout.findViewById(R.id.icon)).setImageResource(R.drawable.fi_field);
        ((TextView) layout.findViewById(R.id.text)).setText((CharSequence) fieldList.names.get(position));
        ((TextView) layout.findViewById(R.id.descriptor)).setText((CharSequence) fieldList.descriptors.get(position));
        return layout;
    }
}
