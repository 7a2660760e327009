package bin.file.compress;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import bin.mt.R;
import bin.ui.ActionDialog;
import bin.ui.DialogAnswerListener;

/**
 * One dialog serves both creating a zip and adding to one. Callers hide the rows they don't use.
 * OK runs the answer listener, then dismisses.
 */
public class CreateZipDialog implements android.view.View.OnClickListener {
	private ActionDialog dialog;
	private DialogAnswerListener answer;
	private CheckBox CheckBox1;
	private EditText EditText2, EditText3;
	private RadioButton RadioButton1, RadioButton2;
	private View[] tableRow = new View[3];
	private View[] buttons = new View[2];

	public CreateZipDialog(DialogAnswerListener answer) {
		this.answer = answer;
		dialog = new ActionDialog(R.layout.createzip);

		tableRow[0] = dialog.findViewById(R.id.TableRow04);
		tableRow[1] = dialog.findViewById(R.id.TableRow03);
		tableRow[2] = dialog.findViewById(R.id.TableRow05);

		EditText2 = (EditText) dialog.findViewById(R.id.EditText02);
		EditText3 = (EditText) dialog.findViewById(R.id.EditText03);
		CheckBox1 = (CheckBox) dialog.findViewById(R.id.CheckBox01);
		RadioButton1 = (RadioButton) dialog.findViewById(R.id.RadioButton01);
		RadioButton2 = (RadioButton) dialog.findViewById(R.id.RadioButton02);
		buttons[0] = dialog.findViewById(R.id.ImageView02);
		buttons[1] = dialog.findViewById(R.id.ImageView01);

		CheckBox1.setOnClickListener(this);
		RadioButton1.setOnClickListener(this);
		RadioButton2.setOnClickListener(this);
		buttons[0].setOnClickListener(this);
		buttons[1].setOnClickListener(this);
		// The compression level starts at 9.
		EditText3.setText("9");
	}

	public void dismissLevel() {
		tableRow[1].setVisibility(View.GONE);
	}

	public void dismissUpdatemode() {
		tableRow[2].setVisibility(View.GONE);
	}

	public int getLevel() {
		// Integer.valueOf throws NumberFormatException if the field is empty or not a number.
		return Integer.valueOf(EditText3.getText().toString());
	}

	public String getZipFileName() {
		return EditText2.getText().toString();
	}

	public boolean isStored() {
		return CheckBox1.isChecked();
	}

	public boolean isWriteOver() {
		return RadioButton1.isChecked();
	}

	@Override
	public void onClick(View view) {
		if (view == CheckBox1) {
			// Checking the box hides tableRow[0] but keeps its space.
			tableRow[0]
					.setVisibility(CheckBox1.isChecked() ? View.INVISIBLE : View.VISIBLE);
		} else if (view == RadioButton1) {
			// The two radio buttons are kept mutually exclusive by hand, in both directions.
			RadioButton2.setChecked(!RadioButton1.isChecked());
		} else if (view == RadioButton2) {
			RadioButton1.setChecked(!RadioButton2.isChecked());
		} else if (view == buttons[0]) {
			// The listener runs before the dialog closes.
			answer.onOkCilck();
			dialog.dismiss();
		} else if (view == buttons[1]) {
			dialog.dismiss();
		}
	}

	public void setTitle(int titleId) {
		((TextView) dialog.findViewById(R.id.TextView04)).setText(titleId);
	}

	/**
	 * With isEdit false the name is read-only: no cursor and no focus.
	 */
	public void setZipFileName(String n, boolean isEdit) {
		EditText2.setText(n);
		EditText2.setCursorVisible(isEdit);
		EditText2.setFocusable(isEdit);
		EditText2.setFocusableInTouchMode(isEdit);
	}

	public void show() {
		dialog.show();
	}
}
