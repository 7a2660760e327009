/*
 * Shows the name, type, flags and initial value of FieldList.selectedField in four EditTexts and
 * writes them back in save. When the static flag changes, save moves the field between the static
 * and instance lists of ClassList.selectedEntry. Parsing is shared with FieldItemNew through the
 * static readField, parseFlags and parseValue, which throw IllegalArgumentException, or
 * NumberFormatException from decode, on bad text. Back with unsaved edits opens an AskDialog, and
 * its FieldItemEditorDialogListener decides what follows.
 */
package bin.editor;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.EditText;

import java.util.Arrays;
import java.util.regex.Pattern;

import org.jf.dexlib2.AccessFlags;
import org.jf.dexlib2.iface.value.EncodedValue;
import org.jf.dexlib2.immutable.value.ImmutableBooleanEncodedValue;
import org.jf.dexlib2.immutable.value.ImmutableByteEncodedValue;
import org.jf.dexlib2.immutable.value.ImmutableCharEncodedValue;
import org.jf.dexlib2.immutable.value.ImmutableDoubleEncodedValue;
import org.jf.dexlib2.immutable.value.ImmutableFloatEncodedValue;
import org.jf.dexlib2.immutable.value.ImmutableIntEncodedValue;
import org.jf.dexlib2.immutable.value.ImmutableLongEncodedValue;
import org.jf.dexlib2.immutable.value.ImmutableShortEncodedValue;
import org.jf.dexlib2.immutable.value.ImmutableStringEncodedValue;
import unnamed.AskDialog;
import unnamed.ClassData;
import unnamed.DexFile;
import unnamed.FieldInfo;
import unnamed.EditorOpener;

/**
 * Edits the name, type, flags and static initial value of FieldList.selectedField. The changes
 * take effect only through save.
 */
public class FieldItemEditor extends BaseEditorActivity {
	/**
	 * Matches a whole field descriptor: any number of leading [ followed by one primitive letter,
	 * or by L, a class name without ; or [, and a closing ;. Example: [[Ljava/lang/String;
	 * matches, while V and Lfoo do not.
	 */
	static final Pattern TYPE = Pattern.compile("\\[*([ZBSCIJFD]|L[^;\\[]+;)");

	EditText nameEdit, typeEdit, flagsEdit, valueEdit;
	FieldInfo field;
	/** True while performCreate fills the fields, so that doing so marks nothing modified. */
	boolean initializing;
	boolean modified;

	/** Flag names, such as "public static final", to their bits. */
	static int parseFlags(String text) {
		int flags = 0;
		// Empty text gives 0, since the empty piece is skipped by the length check. Unknown names
		// throw, and a repeated name only ORs the same bit again.
		for (String name : ClassInfoEditor.WHITESPACE.split(text.trim())) {
			if (name.length() > 0) {
				AccessFlags flag = AccessFlags.getAccessFlag(name);
				if (flag == null) {
					throw new IllegalArgumentException("Access Flag Error " + name);
				}
				flags |= flag.getValue();
			}
		}
		return flags;
	}

	/** The text as an initial value of the type; empty text is no value. */
	static EncodedValue parseValue(String type, String text) {
		if (text.length() == 0) {
			return null;
		}
		// Only the first character decides, so every array descriptor starts with [ and falls
		// through to the final throw, as does every class except String.
		switch (type.charAt(0)) {
		case 'Z':
			if (!text.equals("true") && !text.equals("false")) {
				throw new IllegalArgumentException("true or false: " + text);
			}
			return ImmutableBooleanEncodedValue.forBoolean(text.equals("true"));
		case 'B':
			// decode accepts decimal, 0x, # and leading-0 octal forms and throws when the number
			// is out of range, so 128 fails for a byte.
			return new ImmutableByteEncodedValue(Byte.decode(text));
		case 'S':
			return new ImmutableShortEncodedValue(Short.decode(text));
		case 'C':
			if (text.length() != 1) {
				throw new IllegalArgumentException("one character: " + text);
			}
			return new ImmutableCharEncodedValue(text.charAt(0));
		case 'I':
			return new ImmutableIntEncodedValue(Integer.decode(text));
		case 'J':
			return new ImmutableLongEncodedValue(Long.decode(text));
		case 'F':
			return new ImmutableFloatEncodedValue(Float.parseFloat(text));
		case 'D':
			return new ImmutableDoubleEncodedValue(Double.parseDouble(text));
		}
		if (type.equals("Ljava/lang/String;")) {
			return new ImmutableStringEncodedValue(text);
		}
		throw new IllegalArgumentException("no initial value for " + type);
	}

	/** The value as text, or "" when it has none that can be typed. */
	static String valueText(EncodedValue value) {
		// stringify is not called for null, and a null result from it is also shown as empty.
		String text = value == null ? null : EditorOpener.stringify(value);
		return text == null ? "" : text;
	}

	/** Checks the typed fields; the value of an instance field must be empty. */
	static FieldInfo readField(EditText nameEdit, EditText typeEdit, EditText flagsEdit, EditText valueEdit) {
		String name = nameEdit.getText().toString().trim();
		String type = typeEdit.getText().toString().trim();
		int flags = parseFlags(flagsEdit.getText().toString());
		// The flags are parsed before this check, so a bad flag name is reported ahead of a
		// missing name.
		if (name.length() == 0 || !TYPE.matcher(type).matches()) {
			throw new IllegalArgumentException("name and type (such as I or Ljava/lang/String;) are needed");
		}
		// The value is parsed against the trimmed type text, so its kind follows what was typed as
		// the type, not the stored one.
		EncodedValue value = parseValue(type, valueEdit.getText().toString());
		// Example: flags "private" with value 5 throws here, while "private static" keeps the int
		// value.
		if (value != null && !AccessFlags.STATIC.isSet(flags)) {
			throw new IllegalArgumentException("only a static field has an initial value");
		}
		return new FieldInfo(name, type, flags, value);
	}

	final void markModified() {
		modified = true;
	}

	/** False, with the error shown, when a field does not parse; the field is then unchanged. */
	final boolean save(DexFile dexFile) {
		FieldInfo edited;
		try {
			edited = readField(nameEdit, typeEdit, flagsEdit, valueEdit);
		} catch (RuntimeException e) {
			Main.showError(this, e.getMessage());
			return false;
		}
		// An unchanged value keeps its original form, also when it is of a kind the text cannot show.
		if (edited.type.equals(field.type) && valueEdit.getText().toString().equals(valueText(field.initialValue))) {
			edited.initialValue = field.initialValue;
		}
		boolean wasStatic = AccessFlags.STATIC.isSet(field.accessFlags);
		field.name = edited.name;
		field.type = edited.type;
		field.accessFlags = edited.accessFlags;
		field.initialValue = edited.initialValue;
		if (wasStatic != AccessFlags.STATIC.isSet(field.accessFlags)) {
			ClassData data = ClassList.selectedEntry.getClassData();
			if (wasStatic) {
				// indexOf finds this FieldInfo object in its old list; addField then adds it again
				// with its new flags.
				data.removeStaticField(Arrays.asList(data.getStaticFields()).indexOf(field));
			} else {
				data.removeInstanceField(Arrays.asList(data.getInstanceFields()).indexOf(field));
			}
			data.addField(field);
		}
		// The whole class is marked dirty, and this screen's own flag is cleared so that Back no
		// longer asks.
		ClassList.modified = true;
		modified = false;
		return true;
	}

	@Override
	public final void performCreate(Bundle savedInstanceState) {
		super.performCreate(savedInstanceState);
		if (!Main.bootstrapped) android.os.Process.killProcess(android.os.Process.myPid());
		else {
			setContentView(R.layout.dex_field_item_editor);
			setTitle(R.string.field_list);
			initializing = true;
			FieldItemEditorTextWatcher watcher = new FieldItemEditorTextWatcher(this);
			nameEdit = (EditText) findViewById(R.id.editText1);
			typeEdit = (EditText) findViewById(R.id.editText2);
			flagsEdit = (EditText) findViewById(R.id.editText3);
			valueEdit = (EditText) findViewById(R.id.editText4);
			field = FieldList.selectedField;
			nameEdit.setText(field.name);
			typeEdit.setText(field.type);
			flagsEdit.setText(AccessFlags.formatAccessFlagsForField(field.accessFlags));
			valueEdit.setText(valueText(field.initialValue));
			// The watchers are added only after the texts are set, so filling the fields does not
			// count as an edit.
			for (EditText edit : new EditText[] {nameEdit, typeEdit, flagsEdit, valueEdit}) {
				edit.addTextChangedListener(watcher);
			}
			initializing = false;
		}
	}

	@Override
	public final boolean handleKeyDown(int keyCode, KeyEvent event) {
		// Back with no edits falls through to the default handling; with edits it is consumed, and
		// the dialog decides.
		if (keyCode == KeyEvent.KEYCODE_BACK && modified) {
			new AskDialog(this).showWithButtonLabels(getString(R.string.prompt), getString(R.string.is_save),
					R.string.save, R.string.nosvae, new FieldItemEditorDialogListener(this));
			return true;
		}
		return super.handleKeyDown(keyCode, event);
	}
}
