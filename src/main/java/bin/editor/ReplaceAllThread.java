package bin.editor;

/**
 * Replaces every match in a buffer copy off the UI thread, then posts the count as the message's
 * what.
 */
final class ReplaceAllThread extends Thread
{
    private final StringBuffer buffer;
    private final android.os.Handler handler;
    final CodeEditor editor;

    ReplaceAllThread(CodeEditor codeeditor, StringBuffer stringbuffer, android.os.Handler handler1)
    {
    	editor = codeeditor;
        buffer = stringbuffer;
        handler = handler1;
    }

    @Override
    public final void run()
    {
        String findStr = editor.findText.getText().toString();
        String replaceStr = editor.replaceText.getText().toString();
        int findStrLength = findStr.length();
        // Starts one past the end so the first lastIndexOf searches from the very end. Example:
        // "abab" with "ab" matches at 2, then 0, giving count 2.
        int index = buffer.length() + 1;
        int count = 0;
        // Search backwards so replacements don't shift the positions still to be searched
        do
        {
            index = buffer.lastIndexOf(findStr, index - 1);
            if(index == -1)
                break;
            buffer.replace(index, index + findStrLength, replaceStr);
            count++;
        } while(true);
        handler.sendEmptyMessage(count);
    }
}
