/*
 * On confirm, narrows the list's current resource table to entries whose description contains the
 * typed text, ignoring case, by refilling the shared itemIndices and refreshing the adapter.
 * Unlike search, it stays in the current view and closes the dialog in every case.
 */
package bin.editor;

import android.view.View;
import android.widget.EditText;

import unnamed.LayoutDialog;

final class FilterClickListener implements View.OnClickListener {
  final ArscList list;
  private final View view;
  private final EditText input;
  private final LayoutDialog dialog; 

  FilterClickListener(ArscList list, View view, EditText input, LayoutDialog dialog) {
    this.list = list;
    this.view = view;
    this.input = input;
    this.dialog = dialog;
  }

  @Override
  public final void onClick(View view) {
    if(view == this.view) {
      this.list.filterText = this.input.getText().toString();
      this.list.itemIndices.clear();
      // An empty filter turns indexing off, so the adapter shows every entry again.
      if(this.list.filterText.length() == 0) {
        this.list.indexed = false;
      } else {
        this.list.indexed = true;
        String filter = this.list.filterText.toLowerCase();
        int count = this.list.currentArsc.size();
        for(int i = 0; i < count; ++i) {
          if(this.list.currentArsc.getDescription(i).toLowerCase().indexOf(filter) != -1) {
            this.list.itemIndices.add(Integer.valueOf(i));
          }
        }
      }
      this.list.adapter.notifyDataSetChanged();
    }
    this.dialog.dismiss();
  }
}
