/*
 * Main-thread handler that, on any message, shows the read-write or read-only label to match the
 * active panel, then requests garbage collection.
 */
package bin.editor;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class MainUpdateHandler extends Handler {
    final Main controller;

    MainUpdateHandler(Main main) {
        controller = main;
    }

    @Override
    public final void handleMessage(Message msg) {
        // The init handler caches these labels. Until it has run they are null, so the view is
        // looked up directly instead.
        if (Main.rwLabel != null) {
            if (Main.getActivePanel().writable) {
                Main.rwLabel.setVisibility(View.VISIBLE);
            } else {
                Main.rwLabel.setVisibility(View.INVISIBLE);
            }
        } else {
            controller.findViewById(R.id.additional_rw).setVisibility(Main.getActivePanel().writable ? View.VISIBLE : View.INVISIBLE);
        }
        if (Main.roLabel != null) {
            if (Main.getActivePanel().writable) {
                Main.roLabel.setVisibility(View.INVISIBLE);
            } else {
                Main.roLabel.setVisibility(View.VISIBLE);
            }
        } else {
            // Exactly one of the two labels is visible at any time.
            controller.findViewById(R.id.additional_ro).setVisibility(!Main.getActivePanel().writable ? View.VISIBLE : View.INVISIBLE);
        }
        System.gc();
        super.handleMessage(msg);
    }
}
