/*
 * Base for the size pickers. The constructor builds the picker layout, wires each preset row to
 * one shared listener, and gives the OK and cancel buttons a listener for the custom entry. Both
 * listeners deliver the result through onPick, which subclasses implement.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import bin.editor.R;

abstract class SizePicker {
    final SearchDialog owner;
    LayoutDialog dialog;
    EditText customEdit;

    public SizePicker(SearchDialog searchDialog) {
        this.owner = searchDialog;
        this.dialog = new LayoutDialog(R.layout.file_size_picker);
        // Every id here must exist in the layout, since each findViewById result is used directly.
        int[] ids = new int[]{R.id.size_100kb, R.id.size_256kb, R.id.size_512kb, R.id.size_1mb, R.id.size_2mb, R.id.size_3mb,
                R.id.size_5mb, R.id.size_10mb, R.id.size_20mb, R.id.size_50mb, R.id.size_100mb, R.id.size_200mb,
                R.id.size_300mb, R.id.size_500mb, R.id.size_1gb, R.id.size_2gb, R.id.size_wxz};
        SizeOptionClickListener sizeOptionClickListener = new SizeOptionClickListener(this);
        for (int id : ids) {
            this.dialog.findViewById(id).setOnClickListener(sizeOptionClickListener);
        }
        RadioGroup radioGroup = (RadioGroup)this.dialog.findViewById(R.id.radioGroup1);
        this.customEdit = (EditText)this.dialog.findViewById(R.id.editText1);
        View confirmButton = this.dialog.findViewById(R.id.ok);
        SizeConfirmListener sizeConfirmListener = new SizeConfirmListener(this, confirmButton, radioGroup);
        this.dialog.findViewById(R.id.cancel).setOnClickListener(sizeConfirmListener);
        confirmButton.setOnClickListener(sizeConfirmListener);
    }

    /**
     * Receives the size in bytes, or -1 for no limit, together with the label to display.
     */
    public abstract void onPick(long size, String label);

}
