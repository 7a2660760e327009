/*
 * Asks for a new name for one entry of the active panel's archive and hands the change to
 * ZipRenameThread. Before writing, the thread calls buildNewNames to compute every entry's name
 * after the rename. isUniquePrefix then checks each folder entry against that list, so a folder
 * entry is written only when no other entry lies under it. The result comes back through
 * RenameResultHandler, and errorMessage carries the text of a failure.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import bin.editor.Main;
import bin.editor.R;

public final
class ZipRenameDialog
{
	LayoutDialog dialog;

	EditText nameField;

	FileBrowser sourcePanel;

	FileBrowser targetPanel;

	/**
	 * Indexed like pathState.zipEntries, so slot i names entry i; it is valid only after
	 * buildNewNames.
	 */
	String[] existingNames;

	ZipProgressDialog progress;

	View[] buttons = new View[2];

	String errorMessage;

	boolean isDirectory;

	public
	ZipRenameDialog(final String path)
	{
		// Both panels are captured once here, so a later panel switch does not change which
		// archive is renamed.
		sourcePanel = Main.getActivePanel();
		targetPanel = Main.getInactivePanel();
		// Folder paths end in "/". The slash is stripped for editing and added back by the click
		// listener.
		isDirectory = path.endsWith("/");
		dialog = new LayoutDialog(R.layout.file_rename);
		int[] ids = {
			R.id.ok, R.id.cancel
		};
		nameField = (EditText) dialog.findViewById(R.id.editText1);
		((TextView) dialog.findViewById(R.id.title)).setText(R.string.rename);
		nameField.setText(isDirectory ? path.substring(0, path.length() - 1) : path);
		RenameClickListener listener = new RenameClickListener(this, path);
		buttons[0] = dialog.findViewById(ids[0]);
		buttons[0].setOnClickListener(listener);
		buttons[1] = dialog.findViewById(ids[1]);
		buttons[1].setOnClickListener(listener);
		dialog.show();
	}

	// fills existingNames with every entry's name as it will be after the rename
	void
	buildNewNames(final String oldName, final String newName)
	{
		existingNames = new String[sourcePanel.pathState.zipEntries.length];
		// The old name's length is cut from the front of each match, so a match that differs only
		// in case still gets the new prefix followed by the rest of the original name.
		int length = oldName.length();
		for (int i = 0; i < sourcePanel.pathState.zipEntries.length; i++)
		{
			ZipEntry2 entry = sourcePanel.pathState.zipEntries[i];
			if (entry.isDirectory())
			{
				// Renaming a folder moves every entry under it. Prefixes are matched ignoring
				// case, e.g. "a/" to "b/" turns "A/x.txt" into "b/x.txt".
				if (isDirectory)
				{
					if (entry.getName().toLowerCase().startsWith(oldName.toLowerCase()))
					{
						existingNames[i] = newName + entry.getName().substring(length);
					}
					else
					{
						existingNames[i] = entry.getName();
					}
				}
				else
				{
					existingNames[i] = entry.getName();
				}
			}
			else if (isDirectory)
			{
				if (entry.getName().toLowerCase().startsWith(oldName.toLowerCase()))
				{
					existingNames[i] = newName + entry.getName().substring(length);
				}
				else
				{
					existingNames[i] = entry.getName();
				}
			}
			else if (entry.getName().toLowerCase().equals(oldName.toLowerCase()))
			{
				existingNames[i] = newName;
			}
			else
			{
				existingNames[i] = entry.getName();
			}
		}
	}

	// true when no other name in existingNames starts with the given one
	boolean
	isUniquePrefix(final String name)
	{
		// Needs buildNewNames to have run first, because it reads existingNames.
		for (int i = 0; i < existingNames.length; i++)
		{
			// E.g. "b/" is not unique when "b/x.txt" is also in the list. An exact match of the
			// name itself does not count.
			if (!name.equals(existingNames[i]) && existingNames[i].startsWith(name))
			{
				return false;
			}
		}
		return true;
	}

	public final void
	rename(final String oldName, final String newName)
	{
		// The rename runs on its own thread; RenameResultHandler receives the result on this
		// thread.
		progress = new ZipProgressDialog(R.string.rename);
		progress.show();
		new ZipRenameThread(this, oldName, newName, new RenameResultHandler(this)).start();
	}
}
