/*
 * Activity that edits four parts of the class definition in ClassList.selectedEntry: access flags,
 * superclass, interfaces and source file. performCreate fills four text fields, all watched by one
 * ClassInfoTextWatcher. saveChanges parses the fields back, interns the types and strings into the
 * given DexFile and flags ClassList as changed. Back with modified set shows a save prompt whose
 * answer goes to ClassInfoSaveAction.
 */
package bin.editor;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.regex.Pattern;

import org.jf.dexlib2.AccessFlags;
import unnamed.AskDialog;
import unnamed.ClassHolder;
import unnamed.DexFile;
import unnamed.StringRef;
import unnamed.TypeList;
import unnamed.TypeItem;

public class ClassInfoEditor extends BaseEditorActivity {
	EditText accessFlagsEdit, superClassEdit, interfaceEdit, sourceFileEdit;

	ClassHolder classInfo;

	/**
	 * Reset at the end of performCreate, after the setText calls on the watched fields, and again
	 * by saveChanges. Back asks to save only when it is true.
	 */
	boolean modified;
	@Override
	public final void performDestroy() {
		super.performDestroy();
		classInfo = null;
		accessFlagsEdit=superClassEdit=interfaceEdit=sourceFileEdit=null;
		System.gc();
	}
	@Override
	public final void performCreate(Bundle savedInstanceState) {
		super.performCreate(savedInstanceState);
		if(!Main.bootstrapped)android.os.Process.killProcess(android.os.Process.myPid());
		else{
			setContentView(R.layout.dex_class_info_editor);
			final ClassInfoTextWatcher watcher=new ClassInfoTextWatcher(this);
			accessFlagsEdit=(EditText) findViewById(R.id.access_flags_edit);
			accessFlagsEdit.addTextChangedListener(watcher);
			superClassEdit=(EditText) findViewById(R.id.super_class_edit);
			superClassEdit.addTextChangedListener(watcher);
			interfaceEdit=(EditText) findViewById(R.id.interface_edit);
			interfaceEdit.addTextChangedListener(watcher);
			sourceFileEdit=(EditText) findViewById(R.id.source_file_edit);
			sourceFileEdit.addTextChangedListener(watcher);
			// The class comes through a static field, which must be set before this activity
			// starts.
			classInfo=ClassList.selectedEntry;
			// Flags are shown as space-separated names such as public final, the form saveChanges
			// splits back apart.
			accessFlagsEdit.setText(AccessFlags.formatAccessFlagsForClass(classInfo.getAccessFlags()));
			final String superClass = classInfo.getSuperClass() != null ? classInfo.getSuperClass().getText() : "";
			superClassEdit.setText(superClass);
			final String interfaces;
			if(classInfo.getInterfaces() != null)
				interfaces=classInfo.getInterfaces().join(" ");
			else
				interfaces="";
			interfaceEdit.setText(interfaces);
			final String sourceFile;
			if(classInfo.getSourceFile() != null)
				sourceFile=classInfo.getSourceFile().getText();
			else sourceFile="";
			sourceFileEdit.setText(sourceFile);
			modified=false;
		}
	}
	/** Writes the edited fields back into the class definition. */
	final void saveChanges(DexFile dexFile) {
		try {
			final String flagsText = accessFlagsEdit.getText().toString();
			int flags = 0;
			if (flagsText != null && !flagsText.equals("")) {
				// Each name is looked up and OR-ed in, so public final gives 0x1 | 0x10 = 0x11. A
				// name getAccessFlag does not know throws into the catch below.
				final String[] parts = WHITESPACE.split(accessFlagsEdit.getText().toString());
				if (parts != null) {
					for (int i = 0; i < parts.length; i++) {
						flags = AccessFlags.getAccessFlag(parts[i]).getValue() | flags;
					}
				}
			}
			// Reached only if every part parsed. Otherwise accessFlags keeps its previous value.
			classInfo.accessFlags = flags;
		} catch (Exception e) {
			// The remaining fields are still written after this error.
			Main.showError(this, "Access Flag Error ");
		}
		// An empty field clears the superclass to null.
		classInfo.superClass = superClassEdit.length() > 0 ? TypeItem.intern(dexFile, superClassEdit.getText().toString()) : null;
		final ArrayList interfaceTypes = new ArrayList();
		final String interfaces = interfaceEdit.getText().toString();
		if (interfaces != null && !interfaces.equals("")) {
			final String[] names = WHITESPACE.split(interfaces);
			if (names != null) {
				for (String name : names) {
					// Empty parts from runs of spaces are skipped here.
					if (!name.equals("")) interfaceTypes.add(TypeItem.intern(dexFile, name));
				}
			}
		}
		// No names leaves interfaces null rather than an empty list.
		classInfo.interfaces = interfaceTypes.size() > 0 ? TypeList.intern(dexFile, interfaceTypes) : null;
		final String sourceFile = sourceFileEdit.getText().toString().trim();
		// The text is trimmed, and a blank field sets sourceFile to null.
		if (!sourceFile.equals("")) classInfo.sourceFile = StringRef.intern(dexFile, sourceFile);
		else classInfo.sourceFile = null;
		ClassList.modified = true;
		modified = false;
	}
	/**
	 * Matches a single whitespace character, so a run of two spaces splits into an empty part
	 * between them.
	 */
	public static final Pattern WHITESPACE=Pattern.compile("\\s");
	@Override
	public final boolean handleKeyDown(int keyCode,KeyEvent event){
		boolean handled=true;
		switch(keyCode){
		case KeyEvent.KEYCODE_BACK:
			if(modified){
				final AskDialog dialog=new AskDialog(this);
				dialog.showWithButtonLabels(getString(R.string.prompt),
						getString(R.string.is_save), R.string.save, R.string.nosvae,
						new ClassInfoSaveAction(this));
			}else handled=super.handleKeyDown(keyCode, event);break;
		default:
			handled=super.handleKeyDown(keyCode, event);
		}
		return handled;
	}
}
