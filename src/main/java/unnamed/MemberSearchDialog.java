/*
 * Collects the class, method and field names of a member search and the compare mode. It hands
 * them to a DialogCallback when OK is pressed; the dialog is built and shown in the constructor.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import bin.editor.R;

/**
 * Asks for the class, method and field names of a member-reference search. Mode 0 compares the
 * whole names, mode 1 looks for names that contain them.
 */
public final class MemberSearchDialog implements View.OnClickListener {
    private LayoutDialog dialog;
    private EditText classText;
    private EditText methodText;
    private EditText fieldText;
    private RadioButton wholeNamesRadio;
    private DialogCallback callback;
    private View okButton;

    public MemberSearchDialog(Activity activity, String searchClass, String searchMethod, String searchField) {
        // The layout must contain ok, cancel, editText1 to editText3 and radio0, because each is
        // looked up and cast without a check.
        dialog = new LayoutDialog(activity, R.layout.dex_member_search);
        okButton = dialog.findViewById(R.id.ok);
        okButton.setOnClickListener(this);
        dialog.findViewById(R.id.cancel).setOnClickListener(this);
        classText = (EditText) dialog.findViewById(R.id.editText1);
        classText.setText(searchClass);
        methodText = (EditText) dialog.findViewById(R.id.editText2);
        methodText.setText(searchMethod);
        fieldText = (EditText) dialog.findViewById(R.id.editText3);
        fieldText.setText(searchField);
        // Only the first radio button is kept, since getMode needs just whether it is checked.
        wholeNamesRadio = (RadioButton) dialog.findViewById(R.id.radio0);
        dialog.show();
    }

    /**
     * Must be set before the user can press OK, because onClick calls the callback without a null
     * check.
     */
    public final void setCallback(DialogCallback callback) {
        this.callback = callback;
    }

    public final String getSearchClass() {
        return classText.getText().toString();
    }

    public final String getSearchMethod() {
        return methodText.getText().toString();
    }

    public final String getSearchField() {
        return fieldText.getText().toString();
    }

    public final int getMode() {
        return wholeNamesRadio.isChecked() ? 0 : 1;
    }

    @Override
    public final void onClick(View view) {
        // The getters read the live fields, so the callback runs before dismiss while the entered
        // values are still in the views.
        if (view == okButton)
            callback.onConfirm();
        // Both OK and cancel close the dialog; only OK reaches the callback.
        dialog.dismiss();
    }
}
