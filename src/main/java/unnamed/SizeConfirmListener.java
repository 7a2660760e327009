/*
 * Handles both the OK and cancel buttons of the size picker. Cancel only dismisses it. OK turns
 * the typed number and the checked unit into a byte count and a label and passes both to onPick.
 */
package unnamed;

import android.view.View;
import android.widget.RadioGroup;

import bin.editor.Main;
import bin.editor.R;

final class SizeConfirmListener
implements View.OnClickListener {
    final SizePicker picker;
    private final View confirmButton;
    private final RadioGroup radioGroup;

    SizeConfirmListener(SizePicker sizePicker, View view, RadioGroup radioGroup) {
        this.picker = sizePicker;
        this.confirmButton = view;
        this.radioGroup = radioGroup;
    }

    @Override
    public final void onClick(View view) {
        if (view == this.confirmButton) {
            String text = this.picker.customEdit.getText().toString().trim();
            Long value;
            // Non-numeric or negative input shows a toast and returns early, leaving the picker
            // open for correction.
            try {
                value = Long.valueOf(text);
            }
            catch (NumberFormatException numberFormatException) {
                Main.showToastShort(R.string.please_check_input);
                return;
            }
            if (value.longValue() < 0L) {
                Main.showToastShort(R.string.please_check_input);
                return;
            }
            // Each unit step is a factor of 1024. For example, text 3 with radio2 gives 3145728
            // bytes and the label 3MB, which parseSize reads back as the same number; text 3 with
            // radio0 gives the label 3B, from which parseSize drops one character.
            switch (this.radioGroup.getCheckedRadioButtonId()) {
                // With no unit checked, onPick is not called, but the picker is still dismissed
                // below.
                default: {
                    break;
                }
                case R.id.radio0: {
                    this.picker.onPick(value, new StringBuilder(String.valueOf(text)).append("B").toString());
                    break;
                }
                case R.id.radio1: {
                    this.picker.onPick(value * 1024, new StringBuilder(String.valueOf(text)).append("KB").toString());
                    break;
                }
                case R.id.radio2: {
                    this.picker.onPick(value * 1024 * 1024, new StringBuilder(String.valueOf(text)).append("MB").toString());
                    break;
                }
                case R.id.radio3: {
                    this.picker.onPick(value * 1024 * 1024 * 1024, new StringBuilder(String.valueOf(text)).append("GB").toString());
                    break;
                }
            }
            this.picker.dialog.dismiss();
            return;
        }
        this.picker.dialog.dismiss();
    }
}
