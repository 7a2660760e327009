/*
 * Adapter for the method search list. The static names and types lists are parallel, one entry per
 * method at the same index. Every row uses dex_fm_list_item with the method icon, the name and the
 * descriptor.
 */
package bin.editor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * List adapter over the static SearchMethods.names and types lists, shown as method name plus
 * descriptor.
 */
final class SearchMethodsAdapter extends BaseAdapter {
  final SearchMethods methods;
  protected final Context context;
  protected final LayoutInflater inflater;

  public SearchMethodsAdapter(SearchMethods methods, Context context) {
    this.methods = methods;
    this.context = context;
    this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  @Override
  public final int getCount() {
    // The count comes from names only. Types must hold at least as many entries, or getView
    // throws.
    return SearchMethods.names.size();
  }

  @Override
  public final Object getItem(int position) {
    // Only the name is returned. The descriptor at the same index is not part of the item.
    return SearchMethods.names.get(position);
  }

  @Override
  public final long getItemId(int position) {
    // Ids are positions, so they do not stay with an entry when the lists change.
    return position;
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent) {
    if (convertView == null) {
      // Recycled rows are reused without a check, because all three fields are overwritten below.
      convertView = this.inflater.inflate(R.layout.dex_fm_list_item, null);
    }
    ((ImageView) convertView.findViewById(R.id.icon)).setImageResource(R.drawable.fi_method);
    ((TextView) convertView.findViewById(R.id.text)).setText((CharSequence) SearchMethods.names.get(position));
    ((TextView) convertView.findViewById(R.id.descriptor)).setText((CharSequence) SearchMethods.types.get(position));
    return convertView;
  }
}
