/*
 * Handles the rename dialog: buttons[0] renames, and any other view only dismisses. Before
 * renaming, every class that would move is checked against the existing names. A clash shows a
 * toast and returns without dismissing. On success ClassList.renameType moves the class or
 * package, the dex is marked modified, and the list is redrawn.
 */
package bin.editor;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.util.Set;

import unnamed.CustomToast;
import unnamed.LayoutDialog;

/**
 * The buttons of the class or package rename dialog (ClassList.showRenameDialog). A name that an
 * other class already has is refused and the dialog stays open.
 */
final class RenameClickListener implements View.OnClickListener {
	final ClassList list;
	private final View[] buttons;
	private final EditText nameText;
	private final boolean isFolder;
	private final String name;
	private final LayoutDialog dialog;

	RenameClickListener(ClassList list, View[] buttons, EditText nameText, boolean isFolder, String name,
			LayoutDialog dialog) {
		this.list = list;
		this.buttons = buttons;
		this.nameText = nameText;
		this.isFolder = isFolder;
		this.name = name;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		if (v == buttons[0]) {
			String newName = nameText.getText().toString() + (isFolder ? "/" : "");
			String path = ClassTree.currentPath();
			// An empty field or an unchanged name skips the rename, but the dialog still closes.
			if (nameText.length() > 0 && !newName.equals(name)) {
				for (String className : (Set<String>) ClassList.classes.keySet()) {
					// Example: renaming folder a/ to b/ under path com/. The class com/a/X is
					// affected, its tail after com/a/ is X, and com/b/X must not already exist.
					// For a single class only path + name itself is checked.
					if ((isFolder ? className.startsWith(path + name) : className.equals(path + name))
							&& ClassList.classes.containsKey(path + newName + className.substring(path.length() + name.length()))) {
						CustomToast.makeText(list, R.string.file_name_conflicts, Toast.LENGTH_SHORT).show();
						return;
					}
				}
				ClassList.renameType(path + name, path + newName);
				ClassList.modified = true;
				list.viewMode = 13;
				list.adapter.notifyDataSetInvalidated();
			}
		}
		dialog.dismiss();
	}
}
