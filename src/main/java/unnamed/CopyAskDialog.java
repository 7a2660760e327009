/*
 * Shows a dialog with a title, four radio buttons and OK/Cancel buttons, and reports the result to
 * a ChoiceCallback. show stores the callback and opens the dialog. onClick handles every click. It
 * keeps the radios mutually exclusive by hand, and on OK or Cancel it dismisses the dialog,
 * notifies the callback and clears it.
 */
package unnamed;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import bin.editor.R;

public final class CopyAskDialog implements View.OnClickListener {
    /**
     * Built with cancelable false, so LayoutDialog consumes the back key and the user has to
     * answer with a button.
     */
    private LayoutDialog dialog = new LayoutDialog(R.layout.dg_copyask, false);
    private TextView titleView;
    private View[] buttons = new View[2];
    private RadioButton[] radios = new RadioButton[4];
    /**
     * Set by show and cleared after each OK or Cancel; the button branches call it without a null
     * check, so show must come before any button click.
     */
    private ChoiceCallback callback;

    public CopyAskDialog() {
        int[] buttonIds = {R.id.ok, R.id.cancel};
        int[] radioIds = {R.id.radioButton1, R.id.radioButton2, R.id.radioButton3, R.id.radioButton4};
        titleView = (TextView) dialog.findViewById(R.id.title);
        buttons[0] = dialog.findViewById(buttonIds[0]);
        buttons[0].setOnClickListener(this);
        buttons[1] = dialog.findViewById(buttonIds[1]);
        buttons[1].setOnClickListener(this);
        radios[0] = (RadioButton) dialog.findViewById(radioIds[0]);
        radios[0].setOnClickListener(this);
        radios[1] = (RadioButton) dialog.findViewById(radioIds[1]);
        radios[1].setOnClickListener(this);
        radios[2] = (RadioButton) dialog.findViewById(radioIds[2]);
        radios[2].setOnClickListener(this);
        radios[3] = (RadioButton) dialog.findViewById(radioIds[3]);
        radios[3].setOnClickListener(this);
    }

    public final void show(String message, ChoiceCallback callback) {
        this.callback = callback;
        dialog.show();
        titleView.setText(message);
    }

    @Override
    public final void onClick(View view) {
        int choice;
        if (view == buttons[0]) {
            dialog.dismiss();
            // Reports the index of the first checked radio, falling back to 0 when none is
            // checked; for example, with only radios[2] checked, choice becomes 2.
            if (!radios[0].isChecked()) {
                if (radios[1].isChecked()) {
                    choice = 1;
                } else if (radios[2].isChecked()) {
                    choice = 2;
                } else {
                    choice = radios[3].isChecked() ? 3 : 0;
                }
            } else {
                choice = 0;
            }
            callback.onSelect(choice);
            callback = null;
        } else if (view == buttons[1]) {
            dialog.dismiss();
            callback.onCancel();
            callback = null;
        } else if (view == radios[0]) {
            radios[1].setChecked(false);
            radios[2].setChecked(false);
            radios[3].setChecked(false);
        } else if (view == radios[1]) {
            radios[0].setChecked(false);
            radios[2].setChecked(false);
            radios[3].setChecked(false);
        } else if (view == radios[2]) {
            radios[1].setChecked(false);
            radios[0].setChecked(false);
            radios[3].setChecked(false);
        } else if (view == radios[3]) {
            radios[1].setChecked(false);
            radios[2].setChecked(false);
            radios[0].setChecked(false);
        }
    }
}
