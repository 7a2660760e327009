/*
 * Shows the deletion dialog's currentPath in its message view for any message, whatever its what
 * code.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

final class DeleteMessageHandler extends Handler
{
    final DeleteDialog owner;

    DeleteMessageHandler(DeleteDialog deleteDialog)
    {
        super();
        owner = deleteDialog;
    }

    @Override
    public final void handleMessage(Message message)
    {
        owner.messageView.setText(owner.currentPath);
        super.handleMessage(message);
    }
}
