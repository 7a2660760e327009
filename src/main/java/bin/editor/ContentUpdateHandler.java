/*
 * Puts loaded text into the editor on the handler's thread and closes the wait dialog; the dialog
 * is dismissed even when the editor is read-only and the text is dropped.
 */
package bin.editor;

import android.os.Handler;
import android.os.Message;

import unnamed.WaitDialog;

final class ContentUpdateHandler extends Handler
{
    final CodeEditor editor;
    private final WaitDialog dialog;
    
    ContentUpdateHandler(CodeEditor codeeditor, WaitDialog waitdialog)
    {
    	editor = codeeditor;
        dialog = waitdialog;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        if(!editor.readOnly)
        {
            editor.codeText.setText(msg.obj.toString());
            msg.obj = null;
            editor.dirty = false;
        }
        dialog.dismiss();
    }
}
