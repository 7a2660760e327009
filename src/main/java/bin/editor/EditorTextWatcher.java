/*
 * Before every text change, calls CodeEditor's resetLastNotFound and resetNotFound for its editor;
 * the other two callbacks do nothing.
 */
package bin.editor;

import android.text.Editable;
import android.text.TextWatcher;

final class EditorTextWatcher 
implements TextWatcher
{
    final CodeEditor editor;
    
    EditorTextWatcher(CodeEditor editor)
    {
        this.editor = editor;
    }
    
    @Override
    public final void afterTextChanged(Editable s)
    {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int before, int count)
    {
        CodeEditor.resetLastNotFound(editor);
        CodeEditor.resetNotFound(editor);
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }
}
