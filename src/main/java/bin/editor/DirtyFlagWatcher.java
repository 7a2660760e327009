/*
 * Marks the editor as changed before each text edit; the other two callbacks do nothing, so the
 * flag stays set until other code clears it.
 */
package bin.editor;

import android.text.Editable;
import android.text.TextWatcher;

final class DirtyFlagWatcher 
implements TextWatcher
{
    final CodeEditor editor;
    
    DirtyFlagWatcher(CodeEditor codeeditor)
    {
    	editor = codeeditor;
    }
    
    @Override
    public final void afterTextChanged(Editable s)
    {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
        editor.dirty = true;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }
}
