/*
 * Updates the rename progress dialog, where message.what is the count done. For example, what 3
 * with 10 names gives the renames string followed by (3/10) as the title, while the message shows
 * currentName.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import bin.editor.Main;
import bin.editor.R;

final class RenameProgressHandler
extends Handler {
    final FileRenameDialog owner;

    RenameProgressHandler(FileRenameDialog owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message message) {
        this.owner.messageView.setText(this.owner.currentName);
        this.owner.titleView.setText(new StringBuffer(Main.getStringRes(R.string.renames)).append('(').append(message.what).append('/').append(this.owner.names.length).append(')').toString());
        super.handleMessage(message);
    }
}
