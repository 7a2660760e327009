/*
 * Loads a resource table from a file on a worker thread and then opens the ArscList screen.
 * Progress goes to EditorOpener.handler as code 1 before loading, 2 after success, or 5 with an
 * error text on failure.
 */
package unnamed;

import android.content.Intent;
import android.os.Message;

import bin.editor.ArscList;
import bin.editor.ListTextEditor;
import bin.editor.Main;
import bin.editor.R;

import java.io.File;

/**
 * Arsc列表加载线程
 */
final class ArscListRunnable implements Runnable {

    private final File file; // 要打开的文件对象
    private final boolean forResult; // 是否设置结果 对应Activity.setResult

    ArscListRunnable(File file, boolean forResult) {
	this.file = file;
	this.forResult = forResult;
    }

    @Override
    public void run() {
	try {
	    EditorOpener.handler.sendEmptyMessage(1);
	    ArscList.openArsc(file);
	    ListTextEditor.file = null;

	    Intent intent = new Intent(Main.instance, ArscList.class);
	    if (forResult) {
		// When the caller wants a result, request code 1 is used, as in the other editor launches.
		Main.instance.startActivityForResult(intent, 1);
	    } else {
		Main.instance.startActivity(intent);
	    }
	} catch (OutOfMemoryError e) {
	    // 内存不足
	    e.printStackTrace();
	    Message msg = new Message();
	    msg.what = 5;
	    msg.obj = Main.getStringRes(R.string.out_of_menory);
	    EditorOpener.handler.sendMessage(msg);
	    // Each catch returns, so code 2 is never sent after code 5.
	    return;
	} catch (Throwable e) {
	    e.printStackTrace();
	    Message msg = new Message();
	    msg.what = 5;
	    msg.obj = e.toString();
	    EditorOpener.handler.sendMessage(msg);
	    return;
	}
	EditorOpener.handler.sendEmptyMessage(2);
    }
}
