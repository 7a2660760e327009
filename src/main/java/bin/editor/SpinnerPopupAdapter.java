/*
 * Fills MtSpinner's popup with one spinner_list_item row per entry of spinner.adapter. It reads
 * the count and the text from that adapter on every call, so the popup always follows its current
 * contents.
 */
package bin.editor;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Drop-down adapter that mirrors the count and items of the spinner's own adapter.
 */
public final class SpinnerPopupAdapter extends BaseAdapter {
  final MtSpinner spinner;

  public SpinnerPopupAdapter(MtSpinner spinner) {
    this.spinner = spinner;
  }

  @Override
  public final int getCount() {
    return this.spinner.adapter.getCount();
  }

  @Override
  public final Object getItem(int i) {
    // No item or id is exposed here. Only getView reads the entries of the spinner's adapter.
    return null;
  }

  @Override
  public final long getItemId(int i) {
    return 0;
  }

  @Override
  public final View getView(int i, View convertView, ViewGroup parent) {
    View v = convertView;
    if (v == null) {
      // The spinner's context must be an Activity, or this cast throws.
      LayoutInflater inflater = ((Activity) this.spinner.getContext()).getLayoutInflater();
      v = inflater.inflate(R.layout.spinner_list_item, null);
    }
    ((TextView) v).setText((String) this.spinner.adapter.getItem(i));
    return v;
  }
}
