/*
 * Confirm saves on a new thread running ClassListSaveTask. Cancel finishes the class list at once,
 * and the unsaved changes are lost.
 */
package bin.editor;

import unnamed.DialogCallback;

/** The answer to "save the changes?" when the class list is left: save, or leave without saving. */
final class SaveDialogListener extends DialogCallback {
	final ClassList list;

	SaveDialogListener(ClassList l) {
		list = l;
	}

	@Override
	public final boolean onConfirm() {
		new Thread(new ClassListSaveTask(list)).start();
		return true;
	}

	@Override
	public final void onCancel() {
		list.finish();
	}
}
