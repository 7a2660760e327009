/*
 * Reports a save on message what. A what of 0 shows save_f, but only when
 * Trans.sharedState.enabled is set; any other value counts as saved. After a save with
 * closeAfterSave, it drops the row arrays and then either returns to the list, when
 * sharedState.hasList is set, or finishes the screen.
 */
package bin.editor;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import unnamed.CustomToast;

final class TransSaveHandler extends Handler {
  final Trans trans;
  private final boolean closeAfterSave;

  TransSaveHandler(Trans trans, boolean closeAfterSave) {
    this.trans = trans;
    this.closeAfterSave = closeAfterSave;
  }

  @Override
  public final void handleMessage(Message msg) {
    if (msg.what == 0) {
      if (Trans.sharedState.enabled) {
        CustomToast.makeText(this.trans, R.string.save_f, Toast.LENGTH_SHORT).show();
      }
    } else if (this.closeAfterSave) {
      this.trans.clearOriginals();
      this.trans.clearExtras();
      this.trans.clearTranslations();
      this.trans.clearSelection();
      this.trans.hasChanges = false;
      Main.showToastShort(R.string.save_s);
      // Going back to the list hides the header and bottom bar, calls showList and redraws the
      // adapter over the cleared arrays.
      if (Trans.sharedState.hasList) {
        this.trans.headerLayout.setVisibility(View.INVISIBLE);
        this.trans.bottomBar.setBarVisibility(View.INVISIBLE);
        this.trans.clearOriginals();
        this.trans.clearExtras();
        this.trans.clearTranslations();
        this.trans.clearSelection();
        this.trans.showList();
        this.trans.hasChanges = false;
        this.trans.adapter.notifyDataSetChanged();
        return;
      }
      this.trans.finish();
    } else {
      CustomToast.makeText(this.trans, R.string.save_s, Toast.LENGTH_SHORT).show();
      // Without closing, the data stays and only the unsaved flag is cleared.
      this.trans.hasChanges = false;
    }
  }
}
