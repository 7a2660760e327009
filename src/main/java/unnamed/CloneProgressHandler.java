/*
 * Moves a progress bar to the percentage sent as a message's what code; each message sets the bar
 * outright and does not add to it.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;

/**
 * msg.what is taken directly as a percentage from 0 to 100.
 */
final class CloneProgressHandler extends Handler
{
  private final ProgressBar progressBar;
  final ApkDialog owner;

  CloneProgressHandler(ApkDialog apkDialog, ProgressBar progressBar)
  {
    owner = apkDialog;
    this.progressBar = progressBar;
  }

  @Override
  public final void handleMessage(Message msg) {
    progressBar.setProgress(msg.what);
  }
}
