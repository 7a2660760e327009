/*
 * Shows the short http_error toast on any message it receives, ignoring the message's what and
 * obj.
 */
package bin.editor;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import unnamed.CustomToast;

final class TransHttpErrorHandler extends Handler {
  final Trans trans;

  TransHttpErrorHandler(Trans trans) {
    this.trans = trans;
  }

  @Override
  public final void handleMessage(Message msg) {
    CustomToast.makeText(this.trans, R.string.http_error, Toast.LENGTH_SHORT).show();
  }
}
