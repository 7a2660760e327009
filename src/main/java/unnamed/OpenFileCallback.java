/*
 * Dialog callback that picks how a file is opened. Confirming starts a TranslateTask on a new
 * thread, and cancelling starts a ClassListThread, both with the same file and forResult flag.
 */
package unnamed;

import java.io.File;

final class OpenFileCallback extends DialogCallback {

    private final File file;
    private final boolean forResult;

    OpenFileCallback(File file, boolean forResult) {
	super();
	this.file = file;
	this.forResult = forResult;
    }

    @Override
    public boolean onConfirm() {
	new Thread(new TranslateTask(this, file, forResult)).start();
	return true;
    }

    @Override
    public void onCancel() {
	new ClassListThread(this, file, forResult).start();
    }
}
