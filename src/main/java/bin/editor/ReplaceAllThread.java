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

    ReplaceAllThread(CodeEditor codeeditor, StringBuffer stringbuffer, android.os.Handler handler)
    {
    	editor = codeeditor;
        buffer = stringbuffer;
        this.handler = handler;
    }

    @Override
    public final void run()
    {
        String findStr = editor.findText.getText().toString();
        String replaceStr = editor.replaceText.getText().toString();
        int findStrLength = findStr.length();
        // Starts one step past the end so the first lastIndexOf searches from the very end; a step is
        // the match length, 1 for an empty search. Example: "abab" with "ab" matches at 2, then 0,
        // giving count 2.
        int step = Math.max(findStrLength, 1);
        int index = buffer.length() + step;
        int count = 0;
        // Search backwards so replacements don't shift the positions still to be searched; the next
        // match must end before this one, so replaced text is not matched again
        do
        {
            index = buffer.lastIndexOf(findStr, index - step);
            if(index == -1)
                break;
            buffer.replace(index, index + findStrLength, replaceStr);
            count++;
        } while(true);
        handler.sendEmptyMessage(count);
    }
}
