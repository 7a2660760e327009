/*
 * Shows, in a text view, the string resource whose id arrives as a message's what code, replacing
 * whatever text was shown before.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

/**
 * msg.what is taken as a string resource id.
 */
final class CloneStatusHandler extends Handler
{
  private final TextView textView;
  final ApkDialog owner;

  CloneStatusHandler(ApkDialog apkDialog, TextView textView)
  {
    owner = apkDialog;
    this.textView = textView;
  }

  @Override
  public final void handleMessage(Message msg) {
    textView.setText(msg.what);
  }
}
