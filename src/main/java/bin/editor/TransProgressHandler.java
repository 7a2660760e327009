/*
 * Updates the translation progress dialog from step messages: what is the zero-based step into
 * indexes, and -1 ends the run.
 */
package bin.editor;

import android.os.Handler;
import android.os.Message;

import java.util.List;

final class TransProgressHandler extends Handler {
  final Trans trans;
  private final TransProgressDialog progressDialog;
  private final int total;
  private final List indexes;

  TransProgressHandler(Trans trans, TransProgressDialog progressDialog, int total, List indexes) {
    this.trans = trans;
    this.progressDialog = progressDialog;
    this.total = total;
    this.indexes = indexes;
  }

  @Override
  public final void handleMessage(Message msg) {
    // On -1 the dialog closes and the list redraws to show the new translations.
    if (msg.what == -1) {
      this.progressDialog.dismiss();
      this.trans.adapter.notifyDataSetChanged();
      return;
    }
    // For step 2 of 10, the title reads 3/10 followed by that row's original text.
    this.progressDialog.setProgressTitle(new StringBuffer()
        .append(msg.what + 1)
        .append("/")
        .append(this.total)
        .append(" ")
        .append(this.trans.originals[((Integer) this.indexes.get(msg.what)).intValue()])
        .toString());
  }
}
