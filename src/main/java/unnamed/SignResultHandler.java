/*
 * Receives SignThread's messages on the UI thread. -1 is not an outcome but the switch to the
 * zip-align stage, so the dialog stays open. Any other code is an outcome id: it closes the
 * dialog, refreshes the panels after a sign success like CloneResultHandler does, and is shown as
 * a long toast.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import bin.editor.Main;
import bin.editor.R;

final class SignResultHandler extends Handler
{
  private final LayoutDialog progressDialog;
  private final TextView statusText;
  final ApkDialog owner;

  SignResultHandler(ApkDialog apkDialog, TextView statusText, LayoutDialog progressDialog)
  {
    owner = apkDialog;
    this.progressDialog = progressDialog;
    this.statusText = statusText;
  }

  @Override
  public final void handleMessage(Message msg) {
    if (msg.what == -1) {
      statusText.setText(R.string.zipaligning);
    } else {
      progressDialog.dismiss();
      if (msg.what == R.string.sign_s) {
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
}
