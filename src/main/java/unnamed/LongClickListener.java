/*
 * Forwards long presses on a panel's list rows to FileBrowser.handleLongClick with the panel, view
 * and row position, and returns its answer as whether the press was consumed.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

/**
 * A long press on a row opens the item menu (or selects, in select mode).
 */
final class LongClickListener implements AdapterView.OnItemLongClickListener {

  final FileBrowser browser;

  LongClickListener(FileBrowser browser) {
    this.browser = browser;
  }

  @Override
  public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
    return FileBrowser.handleLongClick(browser, view, position);
  }
}
