/*
 * Runs a case-insensitive substring search over the entries of the list's current resource table
 * when the dialog's confirm view is clicked. Matching positions go into the list's shared
 * itemIndices. The list then switches into search mode, retitles itself and tells its adapter to
 * redraw. Any other clicked view only closes the dialog.
 */
package bin.editor;

import android.view.View;
import android.widget.EditText;

import unnamed.LayoutDialog;

final class ApplySearchListener implements View.OnClickListener {
  final ArscList list;
  private final View view;
  private final EditText input;
  private final LayoutDialog dialog;

  ApplySearchListener(ArscList list, View view, EditText input, LayoutDialog dialog) {
    this.list = list;
    this.view = view;
    this.input = input;
    this.dialog = dialog;
  }
  
  @Override
  public final void onClick(View view) {
    if(view == this.view) {
      this.list.searchText = this.input.getText().toString();
      this.list.itemIndices.clear();
      // An empty query returns before the dismiss below, so the dialog stays open and the index
      // list is left empty.
      if(this.list.searchText.length() == 0) {
        return;
      }
      this.list.indexed = true;
      String filter = this.list.searchText.toLowerCase();
      int count = this.list.currentArsc.size();
      for(int i = 0; i < count; ++i) {
        if(this.list.currentArsc.getDescription(i).toLowerCase().indexOf(filter) != -1) {
          this.list.itemIndices.add(Integer.valueOf(i));
        }
      }
      this.list.applySearch();
      this.list.titleView.setText(this.list.searchLabel);
      this.list.adapter.notifyDataSetChanged();
      if(this.list.filterBar != null) {
        // the filter bar is hidden while search results are shown
        this.list.filterBar.setVisibility(View.GONE);
      }
    }
    this.dialog.dismiss();
  }
}
