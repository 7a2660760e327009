package bin.mt;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Marks the editor as having unsaved changes before any edit, including setText.
 * LoadCallback clears the flag after its own setText.
 */
final class TextAreaWatcher implements TextWatcher {
	final Editor editor;

	TextAreaWatcher(Editor editor) {
		this.editor = editor;
	}

	@Override
	public final void afterTextChanged(Editable s) {
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
		editor.modified = true;
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
