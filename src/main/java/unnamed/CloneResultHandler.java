/*
 * Runs on the UI thread for each ApkCloneThread outcome. It closes the progress dialog, and on
 * success reloads the active panel, plus the other panel when it is in mode 0 and shows the same
 * path. It then shows the message id as a long toast.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import bin.editor.Main;
import bin.editor.R;

final class CloneResultHandler extends Handler
{
  private final LayoutDialog dialog;
  final ApkDialog owner;

  CloneResultHandler(ApkDialog apkDialog, LayoutDialog dialog)
  {
    owner = apkDialog;
    this.dialog = dialog;
  }

  @Override
  public final void handleMessage(Message msg) {
    dialog.dismiss();
    if (msg.what == R.string.mk_coexistence_s) {
      FileBrowser active = Main.getActivePanel();
      FileBrowser inactive = Main.getInactivePanel();
      active.reloadCurrent();
      if ((inactive.adapter.mode == 0) && (inactive.displayPath.equals(active.displayPath))) {
        inactive.reloadCurrent();
      }
    }
    Main.showToastLong(msg.what);
  }
}
