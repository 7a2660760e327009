/*
 * Wraps the createzip layout in an ActionDialog and exposes its inputs: archive name, compression
 * level (preset to "9"), a store checkbox and a replace/keep radio pair. Clicks are handled here.
 * The radio pair is kept opposite by hand. buttons[0] calls the answer listener's onOkCilck and
 * then dismisses, so the listener can still read the fields before the dialog closes. buttons[1]
 * only dismisses. Callers hide rows with dismissLevel and dismissUpdatemode, and fix the name with
 * setZipFileName, before calling show.
 */
package bin.file.compress;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import bin.mt.R;
import bin.ui.ActionDialog;
import bin.ui.DialogAnswerListener;

public class CreateZipDialog implements android.view.View.OnClickListener {
	private ActionDialog dialog;
	private DialogAnswerListener answer;
	private CheckBox storeBox;
	private EditText nameText, levelText;
	private RadioButton replaceButton, keepButton;
	/**
	 * Index 0, 1 and 2 hold TableRow04, 03 and 05. The store checkbox toggles [0], dismissLevel
	 * hides [1] and dismissUpdatemode hides [2].
	 */
	private View[] tableRow = new View[3];
	private View[] buttons = new View[2];

	public CreateZipDialog(DialogAnswerListener answer) {
		this.answer = answer;
		dialog = new ActionDialog(R.layout.createzip);

		tableRow[0] = dialog.findViewById(R.id.TableRow04);
		tableRow[1] = dialog.findViewById(R.id.TableRow03);
		tableRow[2] = dialog.findViewById(R.id.TableRow05);

		nameText = (EditText) dialog.findViewById(R.id.EditText02);
		levelText = (EditText) dialog.findViewById(R.id.EditText03);
		storeBox = (CheckBox) dialog.findViewById(R.id.CheckBox01);
		replaceButton = (RadioButton) dialog.findViewById(R.id.RadioButton01);
		keepButton = (RadioButton) dialog.findViewById(R.id.RadioButton02);
		buttons[0] = dialog.findViewById(R.id.ImageView02);
		buttons[1] = dialog.findViewById(R.id.ImageView01);

		storeBox.setOnClickListener(this);
		replaceButton.setOnClickListener(this);
		keepButton.setOnClickListener(this);
		buttons[0].setOnClickListener(this);
		buttons[1].setOnClickListener(this);
		levelText.setText("9");
	}

	public void dismissLevel() {
		tableRow[1].setVisibility(View.GONE);
	}

	public void dismissUpdatemode() {
		tableRow[2].setVisibility(View.GONE);
	}

	public int getLevel() {
		// Parses the level field as a decimal integer; text that is not a number makes
		// Integer.valueOf throw NumberFormatException.
		return Integer.valueOf(levelText.getText().toString());
	}

	public String getZipFileName() {
		return nameText.getText().toString();
	}

	public boolean isStored() {
		return storeBox.isChecked();
	}

	public boolean isWriteOver() {
		return replaceButton.isChecked();
	}

	@Override
	public void onClick(View view) {
		if (view == storeBox) {
			// Checking the box hides tableRow[0] but keeps its space.
			tableRow[0]
					.setVisibility(storeBox.isChecked() ? View.INVISIBLE : View.VISIBLE);
		} else if (view == replaceButton) {
			// The two radio buttons are handled individually rather than as a group, so each click
			// sets the other to the opposite state.
			keepButton.setChecked(!replaceButton.isChecked());
		} else if (view == keepButton) {
			replaceButton.setChecked(!keepButton.isChecked());
		} else if (view == buttons[0]) {
			answer.onOkCilck();
			dialog.dismiss();
		} else if (view == buttons[1]) {
			dialog.dismiss();
		}
	}

	public void setTitle(int titleId) {
		((TextView) dialog.findViewById(R.id.TextView04)).setText(titleId);
	}

	public void setZipFileName(String n, boolean isEdit) {
		nameText.setText(n);
		// With isEdit false the name cannot be focused or edited, so the shown path stays as
		// given.
		nameText.setCursorVisible(isEdit);
		nameText.setFocusable(isEdit);
		nameText.setFocusableInTouchMode(isEdit);
	}

	public void show() {
		dialog.show();
	}
}
