/*
 * Clears the editor's not-found flags for both directions whenever the find text is about to
 * change, so a search with the new text starts without a stale not-found state.
 */
package bin.mt;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A new search string is announced again when it is not found.
 */
final class FindInputWatcher implements TextWatcher {
	final Editor editor;

	FindInputWatcher(Editor editor) {
		this.editor = editor;
	}

	@Override
	public final void afterTextChanged(Editable s) {
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
		editor.notFoundPrev = false;
		editor.notFoundNext = false;
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
