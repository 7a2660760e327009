/*
 * Answers the Trans save prompt. Confirm hands over to trySave. Cancel clears the originals,
 * extras, translations and selection, so none of the discarded data remains.
 */
package bin.editor;

import android.view.View;

import unnamed.DialogCallback;

/**
 * Confirm tries to save. Cancel discards the loaded data, then shows the list or finishes.
 */
final class TransSavePromptCallback extends DialogCallback {
  final Trans trans;

  TransSavePromptCallback(Trans trans) {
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
    // Reset, so the cleared state no longer counts as unsaved changes.
    this.trans.hasChanges = false;
    // When a file list exists in the shared state, Trans goes back to it with the header and
    // bottom bar hidden. Otherwise the activity closes.
    if (Trans.sharedState.hasList) {
      this.trans.headerLayout.setVisibility(View.INVISIBLE);
      this.trans.bottomBar.setBarVisibility(View.INVISIBLE);
      this.trans.showList();
      this.trans.adapter.notifyDataSetChanged();
      return;
    }
    this.trans.finish();
  }
}
