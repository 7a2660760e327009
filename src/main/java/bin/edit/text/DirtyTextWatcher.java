package bin.edit.text;

import android.text.Editable;
import android.text.TextWatcher;

public final class DirtyTextWatcher implements TextWatcher {
	private boolean changed = false;
	private TextStateListener listener;

	/**
	 * Creates a new {@link TextWatcher} which tracks whether the edited text
	 * has changed.
	 * 
	 * @param listener
	 *            the listener which gets called if the state of the edited text
	 *            changed.
	 */
	public DirtyTextWatcher(TextStateListener listener) {
		this.listener = listener;
	}

	public final void setChanged(boolean changed) {
		// The listener fires only when the flag actually flips; setting the same value again is
		// silent.
		boolean isDirty = this.changed ^ changed;
		this.changed = changed;
		if (isDirty) {
			listener.onTextStateChanged();
		}
	}

	public final boolean isChanged() {
		return changed;
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {

	}

	@Override
	public final void afterTextChanged(Editable s) {
		// Any edit marks the text changed. Only setChanged(false) clears it.
		setChanged(true);
	}

}
