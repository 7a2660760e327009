/*
 * Updates the sign dialog from ApkSigner's static progressHandler. Code -1 switches the text to
 * signing; any other code is a percentage for the bar, and 100 also switches the text to the
 * finished state.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.TextView;

import bin.editor.R;

final class SignProgressHandler extends Handler
{
  private final TextView statusText;
  private final ProgressBar progressBar;
  final ApkDialog owner;

  SignProgressHandler(ApkDialog apkDialog, TextView statusText, ProgressBar progressBar)
  {
    owner = apkDialog;
    this.statusText = statusText;
    this.progressBar = progressBar;
  }

  @Override
  public final void handleMessage(Message msg) {
    if (msg.what == -1)
      statusText.setText(R.string.signing);
    else {
      progressBar.setProgress(msg.what);
      if (msg.what == 100)
        statusText.setText(R.string.deal_end);
    }
  }
}
