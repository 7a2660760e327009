/*
 * Edits one existing method in place. performCreate looks up the MethodInfo through the static
 * MethodList selection, fills the three fields and only then attaches one shared watcher. save
 * writes the new reference and flags into that same object. When the flags move the method between
 * the direct and virtual lists, save also relocates it and retargets MethodList. Pressing back
 * with unsaved edits opens a prompt answered by MethodItemEditorDialogListener.
 */
package bin.editor;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.EditText;

import java.util.Arrays;

import org.jf.dexlib2.AccessFlags;
import unnamed.AskDialog;
import unnamed.ClassData;
import unnamed.DexFile;
import unnamed.MethodInfo;
import unnamed.MethodRef;

/**
 * Edits the name, prototype and flags of the method MethodList.directMethod and MethodList.position
 * choose in ClassList.selectedEntry; its code stays. The changes take effect only through save.
 */
public class MethodItemEditor extends BaseEditorActivity {
	EditText nameEdit, descriptorEdit, flagsEdit;
	/**
	 * The object held by the class data. save changes it directly, so the class sees the new name
	 * and flags without the method being re-added, unless it changes list.
	 */
	MethodInfo method;
	/** True while performCreate fills the fields, so that doing so marks nothing modified. */
	boolean initializing;
	boolean modified;

	final void markModified() {
		modified = true;
	}

	/** False, with the error shown, when a field does not parse; the method is then unchanged. */
	final boolean save(DexFile dexFile) {
		// Trimmed, so a name made only of spaces counts as empty below.
		String name = nameEdit.getText().toString().trim();
		int flags;
		MethodRef ref;
		try {
			// The flags are parsed first, so a bad flag string is reported before an empty name or
			// a bad prototype.
			flags = FieldItemEditor.parseFlags(flagsEdit.getText().toString());
			if (name.length() == 0) {
				throw new IllegalArgumentException("the name is empty");
			}
			// Any RuntimeException that MethodRef throws is caught below, and its message is shown
			// as the error.
			ref = new MethodRef(name, descriptorEdit.getText().toString().trim());
		} catch (RuntimeException e) {
			Main.showError(this, e.getMessage());
			return false;
		}
		method.method = ref;
		method.accessFlags = flags;
		// Static, private and constructor methods are direct; a change moves the method to the other list.
		boolean direct = AccessFlags.STATIC.isSet(flags) || AccessFlags.PRIVATE.isSet(flags)
				|| AccessFlags.CONSTRUCTOR.isSet(flags);
		// Example: a virtual method given "private" becomes direct. It is removed from the virtual
		// list at the old position, added through addMethod, and then found again in the direct
		// list.
		if (direct != MethodList.directMethod) {
			ClassData data = ClassList.selectedEntry.getClassData();
			if (MethodList.directMethod) {
				// The removal uses the old list and position, so it has to happen before setTarget
				// replaces them.
				data.removeDirectMethod(MethodList.position);
			} else {
				data.removeVirtualMethod(MethodList.position);
			}
			data.addMethod(method);
			// Points MethodList at the method's new list and index, so later lookups in this
			// screen find the same method again.
			MethodList.setTarget(direct,
					Arrays.asList(direct ? data.getDirectMethods() : data.getVirtualMethods()).indexOf(method));
		}
		// The class-wide flag keeps the change for the class list's save. The local flag is
		// cleared so that back no longer asks.
		ClassList.modified = true;
		modified = false;
		return true;
	}

	@Override
	public final void performCreate(Bundle savedInstanceState) {
		super.performCreate(savedInstanceState);
		// Without the bootstrap the process is killed, and none of the fields are set up.
		if (!Main.bootstrapped) android.os.Process.killProcess(android.os.Process.myPid());
		else {
			setContentView(R.layout.dex_method_item_editor);
			setTitle(R.string.method_item_editor);
			initializing = true;
			MethodItemEditorTextWatcher watcher = new MethodItemEditorTextWatcher(this);
			nameEdit = (EditText) findViewById(R.id.editText1);
			descriptorEdit = (EditText) findViewById(R.id.editText2);
			flagsEdit = (EditText) findViewById(R.id.editText3);
			ClassData data = ClassList.selectedEntry.getClassData();
			// MethodList.directMethod and MethodList.position must still point at this method, or
			// another method is edited or the index is out of range.
			method = (MethodList.directMethod ? data.getDirectMethods() : data.getVirtualMethods())[MethodList.position];
			nameEdit.setText(method.method.getName().getText());
			descriptorEdit.setText(method.method.getPrototype().getDescriptor());
			// Shown in the text form that parseFlags has to read back on save.
			flagsEdit.setText(AccessFlags.formatAccessFlagsForMethod(method.accessFlags));
			// One watcher serves all three fields. It is added only after the setText calls above,
			// so filling the fields fires no change events.
			for (EditText edit : new EditText[] {nameEdit, descriptorEdit, flagsEdit}) {
				edit.addTextChangedListener(watcher);
			}
			initializing = false;
		}
	}

	@Override
	public final boolean handleKeyDown(int keyCode, KeyEvent event) {
		// Back with unsaved changes is consumed and opens the save prompt. Any other key goes to
		// the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK && modified) {
			new AskDialog(this).showWithButtonLabels(getString(R.string.prompt), getString(R.string.is_save),
					R.string.save, R.string.nosvae, new MethodItemEditorDialogListener(this));
			return true;
		}
		return super.handleKeyDown(keyCode, event);
	}
}
