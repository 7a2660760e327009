/*
 * Passes a BooleanCallback result to a Handler, so the outcome is handled on the handler's own
 * thread whichever thread reports it.
 */
package bin.editor;

import android.os.Handler;

final class TransSaveResultListener implements BooleanCallback {
  final Trans trans;
  private final Handler handler;

  TransSaveResultListener(Trans trans, Handler handler) {
    this.trans = trans;
    this.handler = handler;
  }

  @Override
  public final void onResult(boolean saved) {
    // Sends 1 for a save and 0 for a failure.
    this.handler.sendEmptyMessage(saved ? 1 : 0);
  }
}
