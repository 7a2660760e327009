package bin.editor;

import android.os.Message;

import unnamed.CodePrinter;
import unnamed.TextOutput;

/**
 * Renders the selected method's code to text off the UI thread. Exactly one message is always
 * posted, and its obj is left null when loading fails.
 */
final class CodeLoader extends Thread
{
    private final android.os.Handler handler;
    final CodeEditor editor;

    CodeLoader(CodeEditor codeeditor, android.os.Handler handler1)
    {
    	editor = codeeditor;
        handler = handler1;
    }

    @Override
    public final void run()
    {
        Message message = new Message();
        // ownMethod chooses direct methods over virtual ones; MethodList.position indexes
        // whichever array is chosen.
        editor.entry = ClassList.selectedEntry;
        if(MethodList.ownMethod)
            editor.method = editor.entry.getClassData().getDirectMethods()[MethodList.position];
        else
            editor.method = editor.entry.getClassData().getVirtualMethods()[MethodList.position];
        if(editor.method.code != null)
        {
            editor.writer = new CodePrinter(editor.method);
            try
            {
                StringBuilder stringbuilder = new StringBuilder(4096);
                TextOutput writer1 = new TextOutput(stringbuilder);
                editor.writer.print(writer1);
                message.obj = stringbuilder;
            }
            catch(Exception _ex)
            {
            	editor.showLoadError();
            }
        }
        else
            editor.showLoadError();
        handler.sendMessage(message);
    }
}
