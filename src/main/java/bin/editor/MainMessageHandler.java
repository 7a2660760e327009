/*
 * Shows a long toast on the main thread for the resource id carried in the message's what.
 */
package bin.editor;

import android.os.Handler;
import android.os.Message;

final class MainMessageHandler extends Handler {
    MainMessageHandler() {
        /* empty */
    }

    @Override
    public final void handleMessage(Message msg) {
        Main.showToastLong(msg.what);
    }
}
