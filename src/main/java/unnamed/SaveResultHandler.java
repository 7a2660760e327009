/*
 * Receives a save outcome. It dismisses dialog 1 of the source's activity and reports true for any
 * non-zero message code, or false for 0.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import bin.editor.BooleanCallback;

final class SaveResultHandler extends Handler {
    final DexStringsSource source;

    @Override
    public void handleMessage(Message msg) {
        source.activity.dismissDialog(1);
        callback.onResult(msg.what != 0);
    }

    SaveResultHandler(DexStringsSource source, BooleanCallback booleanCallback) {
        super();
        this.source = source;
        this.callback = booleanCallback;
    }

    private final BooleanCallback callback;
}
