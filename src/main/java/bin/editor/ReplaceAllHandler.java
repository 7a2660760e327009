/*
 * Shows the outcome of ReplaceAllThread, which posts its match count as msg.what only after its
 * last replacement. A nonzero count is shown and the edited buffer replaces the editor text. Zero
 * leaves the text untouched and shows a not-found toast.
 */
package bin.editor;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import unnamed.CustomToast;
import unnamed.WaitDialog;

final class ReplaceAllHandler extends Handler
{
    private final StringBuffer buffer;
    private final WaitDialog dialog;
    final CodeEditor editor;
    
    ReplaceAllHandler(CodeEditor codeeditor, WaitDialog waitdialog, StringBuffer stringbuffer)
    {
        editor = codeeditor;
        dialog = waitdialog;
        buffer = stringbuffer;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        dialog.dismiss();
        if(msg.what != 0)
        {
            CustomToast.makeTextWithMessage(editor, String.format(editor.getString(R.string.replaceallnum), new Object[] {
                Integer.valueOf(msg.what)
            }), Toast.LENGTH_SHORT).show();
            editor.codeText.setText(buffer.toString());
        } else
        {
            CustomToast.makeText(editor, R.string.notfind, Toast.LENGTH_SHORT).show();
        }
    }
}
