/*
 * Uses FieldItemEditor's layout and parsing to build a new FieldInfo from four empty EditTexts and
 * add it to the class data of ClassList.selectedEntry. Nothing is added until save succeeds.
 */
package bin.editor;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.EditText;

import unnamed.AskDialog;
import unnamed.DexFile;
import unnamed.FieldInfo;

/** Adds a field, with name, type, flags and a static initial value, to ClassList.selectedEntry. */
public class FieldItemNew extends BaseEditorActivity {
	EditText nameEdit, typeEdit, flagsEdit, valueEdit;

	/** False, with the error shown, when a field does not parse; nothing is added then. */
	final boolean save(DexFile dexFile) {
		FieldInfo field;
		try {
			// Same checks as when editing: bad flags, a bad descriptor, an unparsable value or a
			// value on a non-static field all throw here and are shown.
			field = FieldItemEditor.readField(nameEdit, typeEdit, flagsEdit, valueEdit);
		} catch (RuntimeException e) {
			Main.showError(this, e.getMessage());
			return false;
		}
		ClassList.selectedEntry.getClassData().addField(field);
		// Sets the shared ClassList.modified flag; this screen keeps no flag of its own.
		ClassList.modified = true;
		return true;
	}

	@Override
	public final void performCreate(Bundle savedInstanceState) {
		super.performCreate(savedInstanceState);
		if (!Main.bootstrapped) android.os.Process.killProcess(android.os.Process.myPid());
		else {
			setContentView(R.layout.dex_field_item_editor);
			setTitle(R.string.add_field);
			nameEdit = (EditText) findViewById(R.id.editText1);
			typeEdit = (EditText) findViewById(R.id.editText2);
			flagsEdit = (EditText) findViewById(R.id.editText3);
			valueEdit = (EditText) findViewById(R.id.editText4);
		}
	}

	@Override
	public final boolean handleKeyDown(int keyCode, KeyEvent event) {
		// Back always asks: save adds the field, the other answer leaves without it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new AskDialog(this).showWithButtonLabels(getString(R.string.prompt), getString(R.string.is_save),
					R.string.save, R.string.nosvae, new FieldItemNewDialogListener(this));
			return true;
		}
		return super.handleKeyDown(keyCode, event);
	}
}
