/*
 * Backs the search results list. Count, items and rows all read SearchClasses.results directly, so
 * a new result set appears only after the adapter is told its data changed. Every row is inflated
 * from dex_class_list_item.
 */
package bin.editor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * List adapter over the static SearchClasses.results. Every row shows the class icon and the
 * result text.
 */
final class SearchClassesAdapter extends BaseAdapter {
  final SearchClasses classes;
  protected final Context context;
  protected final LayoutInflater inflater;

  public SearchClassesAdapter(SearchClasses classes, Context context) {
    this.classes = classes;
    this.context = context;
    // Taken from the context once and reused for every row.
    this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  @Override
  public final int getCount() {
    // Reads the static list, so every instance shows the same results. The classes field is not
    // used here.
    return SearchClasses.results.size();
  }

  @Override
  public final Object getItem(int position) {
    // Returns the raw entry. getView casts the same entry to CharSequence, so entries must be
    // strings or other CharSequence values.
    return SearchClasses.results.get(position);
  }

  @Override
  public final long getItemId(int position) {
    // Ids are positions, so they do not stay with an entry when the results change.
    return position;
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent) {
    LinearLayout view;
    // A recycled row is reused as is, because both the icon and the title are overwritten below.
    if (convertView == null) {
      // Inflated with a null parent, so the root's layout parameters from the XML are not applied
      // and the list supplies its own.
      view = (LinearLayout) this.inflater.inflate(R.layout.dex_class_list_item, null);
    } else {
      view = (LinearLayout) convertView;
    }
    ((ImageView) view.findViewById(R.id.list_item_icon)).setImageResource(R.drawable.fi_clazz);
    ((TextView) view.findViewById(R.id.list_item_title)).setText((CharSequence) SearchClasses.results.get(position));
    return view;
  }
}
