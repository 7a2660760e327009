/*
 * Builds a list dialog whose rows are titles paired by position with integer ids. The set methods
 * fill itemIds and itemTitles and notify the MenuAdapter, which reads itemTitles from this object.
 * A row click passes its position and matching id to the OnToolSelectedListener, if one is set,
 * and dismisses the dialog. Titles either come from string resources or are passed in directly.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import bin.editor.R;

import java.util.List;

public final class MenuDialog implements AdapterView.OnItemClickListener {
    /**
     * Package-visible so MenuAdapter can read the context and the titles.
     */
    Context context;
    String[] itemTitles;
    private int[] itemIds;
    private ListView listView;
    private TextView titleView;
    private OnToolSelectedListener listener;

    public LayoutDialog dialog;

    public MenuDialog(Context context, int style) {
        this.context = context;
        dialog = new LayoutDialog(context, style, R.layout.dg_menu);
        listView = (ListView) dialog.findViewById(R.id.listView1);
        titleView = (TextView) dialog.findViewById(R.id.title);
        listView.setOnItemClickListener(this);
        listView.setAdapter(new MenuAdapter(this));
    }

    public MenuDialog(Context context) {
        this(context, R.style.dialog2);
    }

    public final MenuDialog setListener(OnToolSelectedListener listener) {
        this.listener = listener;
        return this;
    }

    public final MenuDialog setTitle(int titleRes) {
        titleView.setText(titleRes);
        titleView.setVisibility(View.VISIBLE);
        return this;
    }

    public final void show() {
        dialog.show();
    }

    /**
     * Replaces only the title at index 4 with a string resource and keeps its id; the list must
     * already hold at least five items.
     */
    public final void setItemTitleFromRes(int stringId) {
        itemTitles[4] = context.getString(stringId);
        ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
    }

    /**
     * Each list element must be an Integer string resource id; it is kept as the item id and
     * resolved to its title, so a list of two ids gives two rows.
     */
    public final void setItemsFromList(List list) {
        itemIds = new int[list.size()];
        for (int i = 0; i != itemIds.length; i++) {
            itemIds[i] = ((Integer) list.get(i)).intValue();
        }
        itemTitles = new String[itemIds.length];
        for (int i = 0; i != itemTitles.length; i++) {
            itemTitles[i] = context.getString(itemIds[i]);
        }
        ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
    }

    public final void setItemIds(int[] itemIds) {
        // The caller's array is stored by reference, so later edits to it change the ids reported
        // on click.
        this.itemIds = itemIds;
        itemTitles = new String[itemIds.length];
        for (int i = 0; i != itemTitles.length; i++) {
            itemTitles[i] = context.getString(itemIds[i]);
        }
        ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
    }

    public final void setItemsWithTitles(int[] itemIds, String[] itemTitles) {
        // Ids and titles are matched by position, so their lengths must be equal.
        if (itemIds.length != itemTitles.length) {
            throw new RuntimeException("DLogMenu ids.length != titles.lengt");
        }
        this.itemIds = itemIds;
        this.itemTitles = itemTitles;
        ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        if (listener != null) {
            // itemIds[position] relies on ids and titles having equal length, which every setter
            // here keeps.
            listener.onToolSelected(position, itemIds[position]);
        }
        // The dialog closes on every click, with or without a listener.
        dialog.dismiss();
    }
}
