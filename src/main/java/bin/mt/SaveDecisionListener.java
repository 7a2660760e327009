package bin.mt;

import unnamed.DialogCallback;

/**
 * Answer to "save changes?" on leaving: save and leave (the editor stays open when the save
 * failed), or leave without saving.
 */
final class SaveDecisionListener extends DialogCallback {
	final Editor editor;

	SaveDecisionListener(Editor editor) {
		this.editor = editor;
	}

	@Override
	public final boolean onConfirm() {
		editor.saveFile();
		if (!editor.modified) editor.finish();
		return true;
	}

	@Override
	public final void onCancel() {
		editor.finish();
	}
}
