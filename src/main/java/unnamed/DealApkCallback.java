/*
 * Confirmation callback for making a clone. Confirming shows the processing dialog, wires its
 * title and progress bar to status and progress handlers, and starts ApkCloneThread with a result
 * handler that closes the dialog; cancelling does nothing.
 */
package unnamed;

import android.widget.ProgressBar;
import android.widget.TextView;

import bin.editor.R;

final class DealApkCallback extends DialogCallback
{
  final ApkDialog owner;

  DealApkCallback(ApkDialog apkDialog)
  {
    owner = apkDialog;
  }

  @Override
  public final void onCancel() {
  }

  @Override
  public final boolean onConfirm() {
    LayoutDialog progressDialog = new LayoutDialog(R.layout.dg_deal_apk, false);
    ProgressBar progressBar = (ProgressBar) progressDialog.findViewById(R.id.progressBar1);
    TextView title = (TextView) progressDialog.findViewById(R.id.title);
    progressDialog.show();
    CloneResultHandler resultHandler = new CloneResultHandler(owner, progressDialog);
    CloneStatusHandler textHandler = new CloneStatusHandler(owner, title);
    CloneProgressHandler progressHandler = new CloneProgressHandler(owner, progressBar);
    new ApkCloneThread(owner, textHandler, progressHandler, resultHandler).start();
    return true;
  }
}
