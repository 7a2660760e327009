/*
 * Reacts to ContrastLoadThread's done message by closing the progress dialog and attaching a fresh
 * ContrastAdapter, so the list reads the newly built diffs.
 */
package bin.editor;

import android.os.Handler;
import android.os.Message;

final class ContrastDoneHandler extends Handler {
  final TextContrast contrast;

  ContrastDoneHandler(TextContrast contrast) {
    this.contrast = contrast;
  }

  @Override
  public final void handleMessage(Message msg) {
    this.contrast.progressDialog.dismiss();
    this.contrast.setAdapter(new ContrastAdapter(this.contrast));
  }
}
