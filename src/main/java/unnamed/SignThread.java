/*
 * Signs the APK into a sibling file with _sign before the extension, then zip-aligns that file and
 * records it in the active panel history. ApkSigner.progressHandler is set back to null on both
 * paths once signing ends, and -1 tells the handler that zip-align has begun. A zip-align failure
 * is reported but still followed by the success message.
 */
package unnamed;

import android.os.Handler;

import bin.editor.Main;
import bin.editor.R;

import java.io.File;

final class SignThread extends Thread
{
  private final Handler handler;
  final ApkDialog owner;

  SignThread(ApkDialog apkDialog, Handler handler)
  {
    owner = apkDialog;
    this.handler = handler;
  }

  @Override
  public final void run() {
    String oldName = owner.apkFile.getName();
    String newName;
    int index = oldName.lastIndexOf('.');
    if (index == -1)
      newName = oldName + "_sign";
    else {
      newName = oldName.substring(0, index) + "_sign" + oldName.substring(index);
    }
    File result = new File(owner.apkFile.getParentFile(), newName);
    try {
      ApkSigner.sign(owner.apkFile, result);
    } catch (Exception e) {
      // A failed sign deletes the partial output and returns before zip-align.
      result.delete();
      ApkSigner.progressHandler = null;
      System.gc();
      handler.sendEmptyMessage(R.string.sign_f);
      return;
    }

    ApkSigner.progressHandler = null;
    handler.sendEmptyMessage(-1);
    try
    {
      ShellFiles.zipAlign(result);
    } catch (Exception e) {
      handler.sendEmptyMessage(R.string.zipalign_f);
    }
    System.gc();
    Main.getActivePanel().history.add(result.getName());
    handler.sendEmptyMessage(R.string.sign_s);
  }
}
