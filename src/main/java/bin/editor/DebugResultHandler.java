/*
 * Closes the sending dialog and shows a short toast whose text is the string resource id in
 * msg.what, as posted by DebugSendThread.
 */
package bin.editor;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import unnamed.CustomToast;

final class DebugResultHandler extends Handler
{
    final Debug owner;
    private final SendingDialog dialog;
    
    DebugResultHandler(Debug debug, SendingDialog progressdialog)
    {
        owner = debug;
        dialog = progressdialog;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        dialog.dismiss();
        CustomToast.makeText(owner, msg.what, Toast.LENGTH_SHORT).show();
    }
}
