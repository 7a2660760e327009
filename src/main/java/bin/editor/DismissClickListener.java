/*
 * Closes the given dialog on any click, whichever view was tapped.
 */
package bin.editor;

import android.view.View;

import unnamed.LayoutDialog;

final class DismissClickListener implements View.OnClickListener {
  final Trans trans;
  private final LayoutDialog dialog;

  DismissClickListener(Trans trans, LayoutDialog dialog) {
    this.trans = trans;
    this.dialog = dialog;
  }

  @Override
  public final void onClick(View v) {
    this.dialog.dismiss();
  }
}
