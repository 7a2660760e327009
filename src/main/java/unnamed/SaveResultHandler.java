package unnamed;

import android.os.Handler;
import android.os.Message;

import bin.editor.BooleanCallback;

final class SaveResultHandler extends Handler {
    final DexStringsSource transCallback;

    @Override
    public void handleMessage(Message msg) {
        transCallback.activity.dismissDialog(1);
        // SaveThread sends 1 for saved and 0 for failed. Any non-zero code counts as success, and
        // the dialog is closed in both cases.
        callback.onResult(msg.what != 0);
    }

    SaveResultHandler(DexStringsSource transCallback, BooleanCallback booleanCallback) {
        super();
        this.transCallback = transCallback;
        this.callback = booleanCallback;
    }

    private final BooleanCallback callback;
}
