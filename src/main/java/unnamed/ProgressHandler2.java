package unnamed;

import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;

/**
 * msg.what is taken directly as a percentage from 0 to 100.
 */
final class ProgressHandler2 extends Handler
{
  private final ProgressBar progressBar;
  final ApkDialog owner;

  ProgressHandler2(ApkDialog apkDialog, ProgressBar progressBar)
  {
    owner = apkDialog;
    this.progressBar = progressBar;
  }

  @Override
  public final void handleMessage(Message msg) {
    progressBar.setProgress(msg.what);
  }
}
