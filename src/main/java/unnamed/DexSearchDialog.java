package unnamed;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;

import bin.editor.R;

public final class DexSearchDialog implements View.OnClickListener {
    private LayoutDialog dialog;
    private RadioButton radio0;
    private RadioButton radio1;
    private EditText editText1;
    private DialogCallback callback;
    private View okButton;
    private CheckBox checkBox1;

    public DexSearchDialog(Activity activity, String query) {
        dialog = new LayoutDialog(activity, R.layout.dex_class_search);
        okButton = dialog.findViewById(R.id.ok);
        okButton.setOnClickListener(this);
        dialog.findViewById(R.id.cancel).setOnClickListener(this);
        radio0 = (RadioButton) dialog.findViewById(R.id.radio0);
        radio1 = (RadioButton) dialog.findViewById(R.id.radio1);
        editText1 = (EditText) dialog.findViewById(R.id.editText1);
        editText1.setText(query);
        checkBox1 = (CheckBox) dialog.findViewById(R.id.checkBox1);
        dialog.show();
    }

    public final void setCallback(DialogCallback callback) {
        this.callback = callback;
    }

    public final boolean isOptionChecked() {
        return checkBox1.isChecked();
    }

    public final String getQuery() {
        return editText1.getText().toString();
    }

    public final int getSearchMode() {
        if (radio0.isChecked())
            return 0;
        return radio1.isChecked() ? 1 : 2;
    }

    @Override
    public final void onClick(View view) {
        if (view == okButton)
            callback.onConfirm();
        dialog.dismiss();
    }
}
