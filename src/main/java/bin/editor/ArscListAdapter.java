/*
 * Feeds the list activity's rows from one of three sources, chosen by the list's flags. The
 * filtering and pending-edit modes read the current resource table, optionally through the shared
 * itemIndices, and the plain mode reads listItems. Each row is a single TextView whose text comes
 * from getItem.
 */
package bin.editor;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

final class ArscListAdapter extends BaseAdapter {
  LayoutInflater inflater;
  final ArscList list;

  public ArscListAdapter(ArscList list) {
    this.list = list;
    this.inflater = LayoutInflater.from(list);
  }

  @Override
  public final int getCount() {
    // When indexed, the row count is the number of matched indices, e.g. 3 matches out of 200
    // entries gives 3 rows; otherwise every table entry is a row.
    if(this.list.filtering || this.list.pendingEdit) {
      return this.list.indexed ? this.list.itemIndices.size() : this.list.currentArsc.size();
    }
    return this.list.listItems.size();
  }

  @Override
  public final Object getItem(int pos) {
    if(this.list.currentArsc == null) {
      return null;
    }
    if(this.list.pendingEdit) {
      final int index = (int)this.list.itemIndices.get(pos);
      // A pool string that no value uses has no ItemState, so its own text is shown.
      return this.list.currentArsc.stringPool[index] != null ? this.list.currentArsc.stringPool[index].getInfoText() : this.list.currentArsc.getDescription(index);
    }
    if(this.list.filtering) {
      if(this.list.indexed) {
        pos = (int)this.list.itemIndices.get(pos);
      }
      return this.list.currentArsc.getDescription(pos);
    }
    return this.list.listItems.get(pos);
  }

  @Override
  public final long getItemId(int position) {
    return position;
  }

  @Override
  public final View getView(int pos, View convertView, ViewGroup parent) {
    View view;
    if(convertView == null) {
      view = this.inflater.inflate(R.layout.arsc_list_item, null);
    } else {
      view = convertView;
    }
    final String value = (String)this.getItem(pos);
    final TextView title = (TextView)view;
    // Newlines become spaces so a multi-line value stays on one row.
    title.setText(value.replace('\n', ' '));
    return view;
  }
}
