/*
 * Reads the class entry and method chosen in ClassList and MethodList, stores them with a
 * CodePrinter on the CodeEditor, and prints the method into a StringBuilder that becomes the
 * message's obj.
 */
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

    CodeLoader(CodeEditor codeeditor, android.os.Handler handler)
    {
    	editor = codeeditor;
        this.handler = handler;
    }

    @Override
    public final void run()
    {
        Message message = new Message();
        // directMethod chooses direct methods over virtual ones; MethodList.position indexes
        // whichever array is chosen.
        editor.entry = ClassList.selectedEntry;
        // The selection is read from static state when the thread runs, so it must be set before
        // start is called.
        if(MethodList.directMethod)
            editor.method = editor.entry.getClassData().getDirectMethods()[MethodList.position];
        else
            editor.method = editor.entry.getClassData().getVirtualMethods()[MethodList.position];
        // A method whose code is null has nothing to print, so only the load error is shown.
        if(editor.method.code != null)
        {
            editor.writer = new CodePrinter(editor.method);
            try
            {
                // This is only an initial capacity; the builder grows past 4096 chars as needed.
                StringBuilder text = new StringBuilder(4096);
                editor.writer.print(new TextOutput(text));
                message.obj = text;
            }
            catch(Exception e)
            {
            	editor.showLoadError();
            }
        }
        else
            editor.showLoadError();
        handler.sendMessage(message);
    }
}
