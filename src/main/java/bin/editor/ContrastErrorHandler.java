/*
 * Reacts to ContrastLoadThread's read-failure message by closing the progress dialog and showing
 * the message text as a long toast.
 */
package bin.editor;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import unnamed.CustomToast;

final class ContrastErrorHandler extends Handler {
  final TextContrast contrast;

  ContrastErrorHandler(TextContrast contrast) {
    this.contrast = contrast;
  }

  @Override
  public final void handleMessage(Message msg) {
    this.contrast.progressDialog.dismiss();
    // msg.obj must hold a String; ContrastLoadThread puts the formatted file error there.
    CustomToast.makeTextWithMessage(this.contrast, (String) msg.obj, Toast.LENGTH_LONG).show();
  }
}
