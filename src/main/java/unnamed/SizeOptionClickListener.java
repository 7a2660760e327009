/*
 * Shared by the preset rows of the size picker. It reads the text of the clicked row's first
 * child, converts it to bytes, passes both to onPick and closes the picker.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import bin.editor.Main;
import bin.editor.R;

final class SizeOptionClickListener
implements View.OnClickListener {
    final SizePicker picker;

    SizeOptionClickListener(SizePicker sizePicker) {
        this.picker = sizePicker;
    }

    @Override
    public final void onClick(View view) {
        String label = ((TextView)((LinearLayout)view).getChildAt(0)).getText().toString();
        // The unlimited label maps to -1, the no-limit value; other labels go through parseSize,
        // e.g. 256KB gives 262144.
        if (label.equals(Main.getStringRes(R.string.unlimited))) {
            this.picker.onPick(-1L, label);
        } else {
            this.picker.onPick(SearchDialog.parseSize(label), label);
        }
        this.picker.dialog.dismiss();
    }
}
