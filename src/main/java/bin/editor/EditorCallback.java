/*
 * Answers the save prompt on close: confirm saves and closes only if saving succeeded, and cancel
 * closes without saving.
 */
package bin.editor;

import unnamed.DialogCallback;

final class EditorCallback extends DialogCallback
{
    final CodeEditor editor;
    
    EditorCallback(CodeEditor codeeditor)
    {
    	editor = codeeditor;
    }
    
    @Override
    public final boolean onConfirm()
    {
        if (editor.saveFile())
        {
            editor.closeEditor();
        }

        return true;
    }

    @Override
    public final void onCancel()
    {
    	editor.closeEditor();
    }
}
