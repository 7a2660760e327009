package bin.editor;

import android.os.Handler;

final class TransProgressListener implements BooleanCallback {
  final Trans trans;
  private final Handler handler;

  TransProgressListener(Trans trans, Handler handler) {
    this.trans = trans;
    this.handler = handler;
  }

  @Override
  public final void onResult(boolean canceled) {
    // Sends 1 for a cancel and 0 otherwise.
    this.handler.sendEmptyMessage(canceled ? 1 : 0);
  }
}
