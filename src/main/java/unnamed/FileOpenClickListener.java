/*
 * Click handler for a two-choice dialog about one path, picking the action by the clicked view's
 * tag. Tag "1" runs the path as a script in the ExcuSh activity and "2" opens it as text; for
 * these and any other tag the dialog is then dismissed.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import bin.editor.ExcuSh;
import bin.editor.Main;

import java.io.File;

final class FileOpenClickListener implements View.OnClickListener {
    private final String path;
    private final boolean forResult;
    private final LayoutDialog dialog;

    FileOpenClickListener(String path, boolean forResult, LayoutDialog dialog) {
        this.path = path;
        this.forResult = forResult;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        if ("1".equals(v.getTag())) {
            // The script path is handed over through a static field rather than the intent.
            ExcuSh.scriptPath = this.path;
            Intent intent = new Intent(Main.instance, ExcuSh.class);
            if (this.forResult) {
                // Request code 2 marks this launch when the result comes back to Main.
                Main.instance.startActivityForResult(intent, 2);
            } else {
                Main.instance.startActivity(intent);
            }
        } else if ("2".equals(v.getTag())) {
            FileUtils.openText(new File(this.path), this.forResult);
        }
        this.dialog.dismiss();
    }
}
