/*
 * Handler that, on any message, shows the name LinkThread last stored in currentName; the message
 * content itself is ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

final class LinkStatusHandler extends Handler {
    final LinkDialog dialog;

    LinkStatusHandler(LinkDialog linkDialog) {
        this.dialog = linkDialog;
    }

    @Override
    public final void handleMessage(Message msg) {
        this.dialog.messageView.setText(this.dialog.currentName);
        super.handleMessage(msg);
    }
}
