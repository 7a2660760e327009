/*
 * Lets code post progress messages to ClassList. Code 1 opens dialog 1, code 2 closes it and shows
 * the saved toast, and code 3 closes it silently. Other codes are ignored.
 */
package bin.editor;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import unnamed.CustomToast;

final class ClassListHandler extends Handler {
  final ClassList list;

  ClassListHandler(final ClassList list) {
    this.list = list;
  }

  @Override
  public final void handleMessage(final Message msg) {
    switch(msg.what) {
      default: {
        break;
      }
      case 1: {
        this.list.showDialog(1);
        break;
      }
      case 2: {
        this.list.dismissDialog(1);
        CustomToast.makeText(this.list, R.string.save_s, Toast.LENGTH_SHORT).show();
        break;
      }
      case 3: {
        this.list.dismissDialog(1);
        break;
      }
    }
  }
}
