/*
 * Shows the dex search dialog with the query prefilled and passes the chosen options to whoever
 * handles its callback.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;

import bin.editor.R;

public final class DexSearchDialog implements View.OnClickListener {
    private LayoutDialog dialog;
    private RadioButton methodNameRadio;
    private RadioButton stringRadio;
    private EditText queryText;
    private DialogCallback callback;
    private View okButton;
    private CheckBox ignoreCaseBox;

    public DexSearchDialog(Activity activity, String query) {
        dialog = new LayoutDialog(activity, R.layout.dex_class_search);
        okButton = dialog.findViewById(R.id.ok);
        okButton.setOnClickListener(this);
        dialog.findViewById(R.id.cancel).setOnClickListener(this);
        methodNameRadio = (RadioButton) dialog.findViewById(R.id.radio0);
        stringRadio = (RadioButton) dialog.findViewById(R.id.radio1);
        queryText = (EditText) dialog.findViewById(R.id.editText1);
        queryText.setText(query);
        ignoreCaseBox = (CheckBox) dialog.findViewById(R.id.checkBox1);
        dialog.show();
    }

    public final void setCallback(DialogCallback callback) {
        this.callback = callback;
    }

    /**
     * True when the dialog's checkbox is checked.
     */
    public final boolean isOptionChecked() {
        return ignoreCaseBox.isChecked();
    }

    public final String getQuery() {
        return queryText.getText().toString();
    }

    /**
     * Returns 0 when the first option is chosen, 1 for the second, and 2 otherwise.
     */
    public final int getSearchMode() {
        if (methodNameRadio.isChecked())
            return 0;
        return stringRadio.isChecked() ? 1 : 2;
    }

    @Override
    public final void onClick(View view) {
        // setCallback must be called before OK is pressed. onConfirm's return value is ignored,
        // and both buttons close the dialog.
        if (view == okButton)
            callback.onConfirm();
        dialog.dismiss();
    }
}
