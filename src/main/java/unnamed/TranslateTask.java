/*
 * Reads a whole file into memory and wraps it in a DexRewriter and a DexStringsSource. It hands
 * that source to Trans through setSharedState before starting the Trans screen. Like
 * ClassListThread, it signals EditorOpener.handler with 1 before the work, 2 after success, and 5
 * with a message on failure. forResult selects request code 1.
 */
package unnamed;

import android.content.Intent;
import android.os.Message;

import bin.editor.Main;
import bin.editor.R;
import bin.editor.Trans;
import bin.editor.ItemSource;

import java.io.File;

final class TranslateTask implements Runnable {

    final OpenFileCallback callback;

    @Override
    public void run() {
	try {
	    EditorOpener.handler.sendEmptyMessage(1);
	    byte[] buf = FileUtils.readBytes(file);
	    DexRewriter dextr = new DexRewriter(buf);
	    ItemSource cb = new DexStringsSource(this, dextr, file);
	    Trans.setSharedState(cb);
	    Intent intent = new Intent(Main.instance, Trans.class);
	    if (forResult)
		Main.instance.startActivityForResult(intent, 1);
	    else
		Main.instance.startActivity(intent);
	} catch (OutOfMemoryError e) {
	    e.printStackTrace();
	    Message msg = new Message();
	    msg.what = 5;
	    msg.obj = Main.getStringRes(R.string.out_of_menory);
	    EditorOpener.handler.sendMessage(msg);
	    // Each catch returns, so code 2 is not sent after code 5.
	    return;
	} catch (Exception e) {
	    e.printStackTrace();
	    Message msg = new Message();
	    msg.what = 5;
	    msg.obj = e.toString();
	    EditorOpener.handler.sendMessage(msg);
	    return;
	}
	EditorOpener.handler.sendEmptyMessage(2);
    }

    TranslateTask(OpenFileCallback callback, File file, boolean forResult) {
	super();
	this.callback = callback;
	this.file = file;
	this.forResult = forResult;
    }

    private final File file;
    private final boolean forResult;
}
