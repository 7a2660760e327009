/*
 * Every getter reads its view at the time of the call, so onConfirm sees what the user typed and
 * nothing is cached. The store check box toggles tableRow2. OK closes the dialog only when
 * onConfirm returns true; ZipTask, for one, returns false for a name that already exists.
 */
package unnamed;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import bin.editor.R;

/**
 * The options of creating a zip or adding to one: archive name, compression level or store only,
 * and whether added entries replace existing ones. Callers hide the rows they don't use; OK runs
 * the callback, then dismisses.
 */
public final class ZipOptionsDialog implements View.OnClickListener {
	private final DialogCallback callback;
	private final LayoutDialog dialog = new LayoutDialog(R.layout.zip_create);
	private final EditText nameText = (EditText) dialog.findViewById(R.id.editText1);
	private final EditText levelText = (EditText) dialog.findViewById(R.id.editText2);
	private final CheckBox storeBox = (CheckBox) dialog.findViewById(R.id.checkBox1);
	private final RadioButton replaceButton = (RadioButton) dialog.findViewById(R.id.radio0);

	public ZipOptionsDialog(DialogCallback callback) {
		this.callback = callback;
		// Preset to 9, the highest deflate level, which is also the value getLevel returns for an
		// empty field.
		levelText.setText("9");
		storeBox.setOnClickListener(this);
		dialog.findViewById(R.id.ok).setOnClickListener(this);
		dialog.findViewById(R.id.cancel).setOnClickListener(this);
	}

	/**
	 * Shows the archive path; with editable false it can't be changed.
	 */
	public final void setZipPath(String zipPath, boolean editable) {
		nameText.setText(zipPath);
		// With editable true the field acts as a normal text box; false removes the cursor and
		// both kinds of focus.
		nameText.setCursorVisible(editable);
		nameText.setFocusable(editable);
		nameText.setFocusableInTouchMode(editable);
	}

	/**
	 * Hides the level row, for entries copied as they are.
	 */
	public final void hideLevelRow() {
		dialog.findViewById(R.id.tableRow1).setVisibility(View.GONE);
	}

	/**
	 * Hides the replace/keep choice, for a new archive.
	 */
	public final void hideUpdateMode() {
		dialog.findViewById(R.id.radioGroup1).setVisibility(View.GONE);
	}

	/**
	 * Titles the dialog for adding to an archive.
	 */
	public final void setAddTitle() {
		((TextView) dialog.findViewById(R.id.title)).setText(R.string.add);
	}

	public final void show() {
		dialog.show();
	}

	/**
	 * True when added entries replace existing ones of the same name.
	 */
	public final boolean isReplace() {
		return replaceButton.isChecked();
	}

	public final String getZipFileName() {
		return nameText.getText().toString();
	}

	// the field takes one digit; empty means the default 9
	public final int getLevel() {
		String level = levelText.getText().toString();
		// Integer.parseInt throws NumberFormatException for text that is not a whole number.
		return level.length() == 0 ? 9 : Integer.parseInt(level);
	}

	public final boolean isStored() {
		return storeBox.isChecked();
	}

	@Override
	public final void onClick(View view) {
		if (view == storeBox) {
			dialog.findViewById(R.id.tableRow2).setVisibility(storeBox.isChecked() ? View.GONE : View.VISIBLE);
		} else if (view.getId() == R.id.ok) {
			// A false result keeps the dialog open, so the user can change the values and press OK
			// again.
			if (callback.onConfirm()) {
				dialog.dismiss();
			}
		} else {
			callback.onCancel();
			dialog.dismiss();
		}
	}
}
