/*
 * Closes the wait dialog, recomputes the active panel summary and shows the text carried in
 * msg.obj. For files inside an archive it reports the cancelled result here, because ApkDialog
 * cleared resultPending for this action.
 */
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import bin.editor.Main;

final class ZipalignResultHandler extends Handler
{
  private final WaitDialog dialog;
  final ApkDialog owner;

  ZipalignResultHandler(ApkDialog apkDialog, WaitDialog dialog)
  {
    owner = apkDialog;
    this.dialog = dialog;
  }

  @Override
  public final void handleMessage(Message msg) {
    dialog.dismiss();
    Main.getActivePanel().computeSummary();
    Main.showToastLong((String)msg.obj);
    if (owner.inZip)
      Main.instance.onActivityResult(1, Activity.RESULT_CANCELED, null);
  }
}
