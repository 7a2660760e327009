/*
 * Loads a class list from a file on its own thread and then opens the ClassList screen. It signals
 * EditorOpener.handler with 1 before loading, 2 on success, or 5 with a message on any failure.
 * OpenFileCallback starts it when its dialog is cancelled. forResult selects
 * startActivityForResult with request code 1.
 */
package unnamed;

import android.content.Intent;
import android.os.Message;

import bin.editor.ClassList;
import bin.editor.ListTextEditor;
import bin.editor.Main;
import bin.editor.R;

import java.io.File;

/**
 * 加载类列表线程
 */
final class ClassListThread extends Thread {

    private final File file; // 要打开的文件对象
    private final boolean forResult; // 是否设置结果 对应Activity.setResult
    final OpenFileCallback callback; // 所属回调对象

    ClassListThread(OpenFileCallback callback, File file, boolean forResult) {
	super();
	this.callback = callback;
	this.file = file;
	this.forResult = forResult;
    }

    @Override
    public void run() {
	try {
	    EditorOpener.handler.sendEmptyMessage(1);
	    ClassList.open(file);
	    ListTextEditor.file = null;

	    Intent intent = new Intent(Main.instance, ClassList.class);
	    if (forResult) {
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
