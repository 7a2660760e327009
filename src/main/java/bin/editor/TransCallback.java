package bin.editor;

import unnamed.DialogCallback;

/**
 * Confirm tries to save. Cancel discards the loaded data, then shows the list or finishes.
 */
final class TransCallback extends DialogCallback {
  final Trans trans;

  TransCallback(Trans trans) {
    this.trans = trans;
  }

  @Override
  public final boolean onConfirm() {
    this.trans.trySave();
    return true;
  }

  @Override
  public final void onCancel() {
    this.trans.clearOriginals();
    this.trans.clearExtras();
    this.trans.clearTranslations();
    this.trans.clearSelection();
    this.trans.hasChanges = false;
    if (Trans.sharedState.hasList) {
      // 4 is View.INVISIBLE.
      this.trans.headerLayout.setVisibility(4);
      this.trans.bottomBar.setBarVisibility(4);
      this.trans.showList();
      this.trans.adapter.notifyDataSetChanged();
      return;
    }
    this.trans.finish();
  }
}
