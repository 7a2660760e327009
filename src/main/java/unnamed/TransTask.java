/*
 * Once ApkXmlLoadTask has opened the APK, hands a new ApkStringsSource to Trans through its shared
 * state and starts the Trans activity.
 */
package unnamed;

import android.content.Intent;

import bin.editor.Main;
import bin.editor.Trans;

final class TransTask extends ApkXmlLoadTask
{
  final ApkDialog owner;

  TransTask(ApkDialog apkDialog)
  {
    owner = apkDialog;
  }

  @Override
  protected final void onOpened() {
    Trans.setSharedState(new ApkStringsSource(this));
    Intent in = new Intent(Main.instance, Trans.class);
    Main.instance.startActivity(in);
  }
}
