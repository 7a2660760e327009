/*
 * Polls every 100 ms until the dialog reports it is showing, then sends message 0 to the handler.
 */
package bin.editor;

import android.os.Handler;

import unnamed.LayoutDialog;

final class DialogWaitThread extends Thread {
  final Trans trans;
  private final LayoutDialog dialog;
  private final Handler handler;

  DialogWaitThread(Trans trans, LayoutDialog dialog, Handler handler) {
    this.trans = trans;
    this.dialog = dialog;
    this.handler = handler;
  }

  @Override
  public final void run() {
    // The check follows the sleep, so the signal comes at least 100 ms after the thread starts.
    do {
      try {
        Thread.sleep(100);
      } catch (InterruptedException e) {
      }
    } while (!this.dialog.isShowing());
    this.handler.sendEmptyMessage(0);
  }
}
