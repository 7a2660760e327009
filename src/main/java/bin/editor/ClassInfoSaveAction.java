/*
 * Confirming saves the class info editor's changes into ClassList's shared dex file and closes the
 * editor; cancelling closes it without saving.
 */
package bin.editor;

import unnamed.DialogCallback;

final class ClassInfoSaveAction extends DialogCallback {
  final ClassInfoEditor editor;

  ClassInfoSaveAction(final ClassInfoEditor editor) {
    this.editor = editor;
  }

  @Override
  public final boolean onConfirm() {
    this.editor.saveChanges(ClassList.dexFile);
    this.editor.finish();
    return true;
  }

  @Override
  public final void onCancel() {
    this.editor.finish();
  }
}
