/*
 * Shows a long toast on the main thread with the string carried in the message's obj.
 */
package bin.editor;

import android.os.Handler;
import android.os.Message;

final class MainToastHandler extends Handler {
    MainToastHandler() {
        /* empty */
    }

    @Override
    public final void handleMessage(Message msg) {
        Main.showToastLong((String) msg.obj);
    }
}
