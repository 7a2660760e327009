/*
 * Backs the Trans list in three modes. In viewMode it lists Trans.sharedState entries. Otherwise
 * each row shows its original and extra text, and while hasAnnotations is set, rows whose original
 * appears in sharedState.entries are drawn as group headers. List positions go through
 * Trans.resolveIndex, and a NullPointerException from dropped arrays gives an empty count or a
 * blank view instead of a crash.
 */
package bin.editor;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

final class TransListAdapter extends BaseAdapter {
  final Trans trans;
  LayoutInflater inflater;

  public TransListAdapter(Trans trans) {
    this.trans = trans;
    this.inflater = LayoutInflater.from(trans);
  }

  /**
   * Flattens newlines so a multi-line string fits on one row; null stays null.
   */
  private static String singleLine(String text) {
    return text != null ? text.replace('\n', ' ') : null;
  }

  @Override
  public final int getCount() {
    // The arrays are null after they are dropped, until the screen finishes or loads again; the
    // list is then empty
    try {
      // An active filter takes precedence over viewMode, which takes precedence over the full row
      // count.
      return this.trans.filterActive ? this.trans.indexMap.size() : this.trans.viewMode ? Trans.sharedState.size()
                                                                                        : this.trans.originals.length;
    } catch (NullPointerException e) {
      return 0;
    }
  }

  @Override
  public final Object getItem(int i) {
    return null;
  }

  @Override
  public final long getItemId(int i) {
    return i;
  }

  @Override
  public final View getView(int i, View convertView, ViewGroup parent) {
    View v;
    try {
      int index;
      if (this.trans.viewMode) {
        // Reuses only a tagged view, because item rows are untagged and use another layout.
        if (convertView == null || convertView.getTag() == null) {
          v = this.inflater.inflate(R.layout.arsc_list_item, null);
        } else {
          v = convertView;
        }
        // Positions past the entry count get a blank row instead of an exception.
        if (i < Trans.sharedState.size()) {
          ((TextView) v).setText(Trans.sharedState.getEntry(i));
        } else {
          ((TextView) v).setText(null);
        }
        v.setTag(this);
      } else if (!Trans.hasAnnotations || Trans.sharedState.entries.indexOf(this.trans.originals[this.trans.resolveIndex(i)]) == -1) {
        // Item rows carry no tag, group rows are tagged
        if (convertView == null || convertView.getTag() != null) {
          v = this.inflater.inflate(R.layout.trans_item, null);
        } else {
          v = convertView;
        }
        v.setTag(null);
        index = this.trans.resolveIndex(i);
        View view = v.findViewById(R.id.textView2);
        ((TextView) view).setText(singleLine(this.trans.originals[index]));
        View view2 = v.findViewById(R.id.textView3);
        ((TextView) view2).setText(singleLine(this.trans.extras[index]));
        // Marked rows in markMode get the trans_mark background on both texts. Other rows are
        // reset to 0, which is fully transparent, because recycled views may still carry an old
        // highlight.
        if (this.trans.markMode && this.trans.selected[index]) {
          view.setBackgroundColor(this.trans.getResources().getColor(R.color.trans_mark));
          view2.setBackgroundColor(this.trans.getResources().getColor(R.color.trans_mark));
        } else {
          view.setBackgroundColor(0);
          view2.setBackgroundColor(0);
        }
      } else {
        if (convertView == null || convertView.getTag() == null) {
          v = this.inflater.inflate(R.layout.list_fg_item, null);
        } else {
          v = convertView;
        }
        ((TextView) v.findViewById(R.id.textView1)).setText(this.trans.originals[this.trans.resolveIndex(i)]);
        v.setTag(this);
      }
    } catch (NullPointerException e) {
      // A plain empty view is returned when the arrays are gone.
      v = new View(this.trans);
    }
    return v;
  }
}
