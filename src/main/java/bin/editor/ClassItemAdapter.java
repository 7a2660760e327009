/*
 * Adapter that shows a ClassItem's menuItems strings as icon-and-title rows. The icon is chosen by
 * row position alone, so it follows row order rather than the row text.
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

final class ClassItemAdapter extends BaseAdapter {
  protected final Context context;
  final ClassItem item;
  protected final LayoutInflater inflater;

  public ClassItemAdapter(final ClassItem item, final Context context) {
    this.item = item;
    this.context = context;
    this.inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  @Override
  public final int getCount() {
    return this.item.menuItems.size();
  }

  @Override
  public final Object getItem(final int position) {
    return this.item.menuItems.get(position);
  }

  @Override
  public final long getItemId(final int position) {
    return position;
  }

  @Override
  public final View getView(final int position, final View convertView, final ViewGroup parent) {
    final String s = (String)this.item.menuItems.get(position);
    // A new row is inflated on every call and convertView is never reused, so scrolling always
    // creates fresh views.
    final LinearLayout linearLayout = (LinearLayout)this.inflater.inflate(R.layout.dex_class_list_item, null);
    final ImageView imageView = (ImageView)linearLayout.findViewById(R.id.list_item_icon);
    // Positions above 3 match no case and keep whatever icon the row layout declares.
    switch(position) {
      case 0: {
        imageView.setImageResource(R.drawable.fi_info);
        break;
      }
      case 1: {
        imageView.setImageResource(R.drawable.fi_field);
        break;
      }
      case 2: {
        imageView.setImageResource(R.drawable.fi_method);
        break;
      }
      case 3: {
        imageView.setImageResource(R.drawable.fi_search);
        break;
      }
    }
    ((TextView)linearLayout.findViewById(R.id.list_item_title)).setText(s);
    return linearLayout;
  }
}
