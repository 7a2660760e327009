/*
 * Creates a new method for the selected class. readMethod checks the three fields, builds a
 * MethodInfo and, for a method that can have a body, writes the code from stubCode into it through
 * CodePrinter. save adds the result to the class data and marks ClassList modified. The form
 * starts with prototype ()V and the flag public, and back with unsaved edits opens a prompt
 * answered by MethodItemNewDialogListener.
 */
package bin.editor;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.EditText;

import org.jf.dexlib2.AccessFlags;
import unnamed.AskDialog;
import unnamed.CodePrinter;
import unnamed.DexFile;
import unnamed.MethodInfo;

/**
 * Adds a method, with name, prototype and flags, to ClassList.selectedEntry. Unless it is abstract
 * or native, it gets a body that returns void, 0 or null, to be edited in CodeEditor.
 */
public class MethodItemNew extends BaseEditorActivity {
	EditText nameEdit, descriptorEdit, flagsEdit;
	/** True while performCreate fills the fields, so that doing so marks nothing modified. */
	boolean initializing;
	boolean modified;

	/** The code of a new method with the prototype descriptor. */
	static String stubCode(String descriptor) {
		// The character after ')' is the first character of the return type. Example:
		// (ILjava/lang/String;)J gives 'J'.
		char returnType = descriptor.charAt(descriptor.indexOf(')') + 1);
		if (returnType == 'V') {
			return ".locals 0\nreturn-void";
		}
		// long and double are wide, so they need two registers and the wide forms of const and
		// return.
		if (returnType == 'J' || returnType == 'D') {
			return ".locals 2\nconst-wide/16 v0, 0x0\nreturn-wide v0";
		}
		// Every other type fits in one register. 'L' objects and '[' arrays use return-object, and
		// primitives such as I, Z or F use plain return. The zero bits stand for 0, 0.0, false or
		// null alike.
		return ".locals 1\nconst/4 v0, 0x0\nreturn" + (returnType == 'L' || returnType == '[' ? "-object" : "") + " v0";
	}

	/** The typed method, with its stub code; throws with a message when a field does not parse. */
	static MethodInfo readMethod(DexFile dexFile, EditText nameEdit, EditText descriptorEdit, EditText flagsEdit)
			throws Exception {
		String name = nameEdit.getText().toString().trim();
		String descriptor = descriptorEdit.getText().toString().trim();
		int flags = FieldItemEditor.parseFlags(flagsEdit.getText().toString());
		// Only the outer shape of the prototype is tested here, plus the return type below.
		if (name.length() == 0 || !descriptor.startsWith("(") || descriptor.indexOf(')') < 0) {
			throw new IllegalArgumentException("name and prototype (such as (ILjava/lang/String;)V) are needed");
		}
		String returnType = descriptor.substring(descriptor.indexOf(')') + 1);
		// V is valid only as a return type, so it is accepted here apart from the TYPE pattern the
		// field editor uses.
		if (!returnType.equals("V") && !FieldItemEditor.TYPE.matcher(returnType).matches()) {
			throw new IllegalArgumentException("bad return type: " + returnType);
		}
		MethodInfo method = new MethodInfo(name, descriptor, flags, null);
		// Abstract and native methods carry no code in dex, so only other methods get the stub.
		if (!AccessFlags.ABSTRACT.isSet(flags) && !AccessFlags.NATIVE.isSet(flags)) {
			new CodePrinter(method).write(dexFile, stubCode(descriptor));
		}
		return method;
	}

	final void markModified() {
		modified = true;
	}

	/** False, with the error shown, when a field does not parse; nothing is added then. */
	final boolean save(DexFile dexFile) {
		MethodInfo method;
		try {
			// Any Exception, including one from CodePrinter.write, is shown, and the class is left
			// as it was.
			method = readMethod(dexFile, nameEdit, descriptorEdit, flagsEdit);
		} catch (Exception e) {
			Main.showError(this, e.getMessage());
			return false;
		}
		// The method goes into whichever class ClassList.selectedEntry holds at save time.
		ClassList.selectedEntry.getClassData().addMethod(method);
		ClassList.modified = true;
		modified = false;
		return true;
	}

	@Override
	public final void performCreate(Bundle savedInstanceState) {
		super.performCreate(savedInstanceState);
		if (!Main.bootstrapped) android.os.Process.killProcess(android.os.Process.myPid());
		else {
			setContentView(R.layout.dex_method_item_editor);
			setTitle(R.string.add_method);
			initializing = true;
			MethodItemNewTextWatcher watcher = new MethodItemNewTextWatcher(this);
			nameEdit = (EditText) findViewById(R.id.editText1);
			descriptorEdit = (EditText) findViewById(R.id.editText2);
			flagsEdit = (EditText) findViewById(R.id.editText3);
			// These defaults are set while initializing is true and before the watcher is
			// attached, so they do not count as edits.
			descriptorEdit.setText("()V");
			flagsEdit.setText("public");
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
					R.string.save, R.string.nosvae, new MethodItemNewDialogListener(this));
			return true;
		}
		return super.handleKeyDown(keyCode, event);
	}
}
