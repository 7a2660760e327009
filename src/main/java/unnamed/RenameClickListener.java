/*
 * Handles the rename dialog's buttons. The first button renames the entry if the name changed, and
 * every button closes the dialog.
 */
package unnamed;

import android.view.View;

final
class RenameClickListener
implements View.OnClickListener
{
	final ZipRenameDialog renameDialog;

	private final String originalName;

	RenameClickListener(final ZipRenameDialog renameDialog, final String originalName)
	{
		this.renameDialog = renameDialog;
		this.originalName = originalName;
	}

	@Override
	public final void
	onClick(final View v)
	{
		if (v == renameDialog.buttons[0])
		{
			String newName;
			// Directory names get a trailing "/" appended before they are compared with the
			// original name.
			if (renameDialog.isDirectory)
			{
				newName = renameDialog.nameField.getText().toString() + "/";
			}
			else
			{
				newName = renameDialog.nameField.getText().toString();
			}
			if (!newName.equals(originalName))
			{
				renameDialog.rename(originalName, newName);
			}
		}
		renameDialog.dialog.dismiss();
	}
}
