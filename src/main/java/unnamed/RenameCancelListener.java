/*
 * Cancels a running rename from its progress dialog by marking the dialog cancelled, showing a
 * toast and closing the progress dialog.
 */
package unnamed;

import android.view.View;

import bin.editor.Main;
import bin.editor.R;

final class RenameCancelListener
implements View.OnClickListener {
    final FileRenameDialog owner;

    RenameCancelListener(FileRenameDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        // This only sets a flag. The worker finishes the name it is on, and names already renamed
        // stay renamed.
        FileRenameDialog.markCancelled(this.owner);
        Main.showToastShort(R.string.cancelOperation);
        this.owner.progressDialog.dismiss();
    }
}
