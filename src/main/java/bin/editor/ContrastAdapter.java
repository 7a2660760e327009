/*
 * Serves the DiffView rows that ContrastLoadThread builds in TextContrast.diffs as list rows; the
 * list stays empty until that array exists.
 */
package bin.editor;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

final class ContrastAdapter extends BaseAdapter {
  final TextContrast contrast;

  ContrastAdapter(TextContrast contrast) {
    this.contrast = contrast;
  }

  @Override
  public final int getCount() {
    return this.contrast.diffs != null ? this.contrast.diffs.length : 0;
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
  public final View getView(int i, View v, ViewGroup parent) {
    return this.contrast.diffs != null ? this.contrast.diffs[i] : null;
  }
}
