/*
 * Key listener for LoadingDialog that returns true for every key, consuming them all so the back
 * key cannot close the dialog.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.view.KeyEvent;

final class DialogKeyListener implements OnKeyListener {
    final LoadingDialog loadingDialog;

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent e) {
	return true;
    }

    DialogKeyListener(LoadingDialog loadingdialog) {
	this.loadingDialog = loadingdialog;
    }
}
