/*
 * Zip-aligns the dialog's own APK file on a worker thread and sends one message whose obj is the
 * text to show: the success string, or the failure string followed by a space and the exception's
 * text.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import bin.editor.Main;
import bin.editor.R;

final class ZipalignThread extends Thread
{
  private final Handler handler;
  final ApkDialog owner;

  ZipalignThread(ApkDialog apkDialog, Handler handler)
  {
    owner = apkDialog;
    this.handler = handler;
  }

  @Override
  public final void run() {
    Message message = new Message();
    try {
      ShellFiles.zipAlign(owner.apkFile);
      message.obj = Main.getStringRes(R.string.zipalign_s);
      handler.sendMessage(message);
    } catch (Exception e) {
      message.obj = new StringBuilder(String.valueOf(Main.getStringRes(R.string.zipalign_f))).append(' ').append(e.toString()).toString();
      handler.sendMessage(message);
    }
  }
}
