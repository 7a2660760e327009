/*
 * Shows a dialog of in-app ways to open one file (text, image, audio, font, archive, APK and more)
 * and sends the tapped button to the matching opener. The views array is filled in the same order
 * as the id table, so each index in onClick stands for one button, and the dialog is closed after
 * any tap.
 */
package unnamed;

import android.view.View;

import bin.editor.Main;
import bin.editor.R;

import java.io.File;

public final class FileActionDialog implements View.OnClickListener {
    private LayoutDialog dialog;
    private View[] views;
    private File file;

    public FileActionDialog(File file) {
        // Order matters here: onClick compares against views by index, so index 0 is the text
        // button and 10 is ok, while cancel at 11 matches no branch and only dismisses.
        int[] id = new int[]{R.id.w_text, R.id.w_image, R.id.w_audio, R.id.w_font, R.id.w_zip, R.id.w_apk, R.id.w_arsc, R.id.w_xml, R.id.w_dex, R.id.w_execute, R.id.ok, R.id.cancel};
        this.views = new View[id.length];
        this.dialog = new LayoutDialog(R.layout.file_nativeopen);
        for (int i = 0; i < id.length; i++) {
            View v = this.dialog.findViewById(id[i]);
            this.views[i] = v;
            v.setOnClickListener(this);
        }
        this.file = file;
        this.dialog.show();
    }

    @Override
    public final void onClick(View v) {
        if (v == this.views[0]) {
            FileUtils.openText(this.file, false);
        } else if (v == this.views[1]) {
            FileUtils.openImage(this.file.getPath());
        } else if (v == this.views[2]) {
            new MusicPlayerDialog(this.file.getPath(), (byte) 0);
        } else if (v == this.views[3]) {
            FileUtils.openFont(this.file.getPath(), false);
        } else if (v == this.views[4]) {
            Main.getActivePanel().openFile(this.file.getPath());
        } else if (v == this.views[5]) {
            new ApkDialog(this.file.getPath(), (byte) 0);
        } else if (v == this.views[6]) {
            EditorOpener.openFileInBackground(this.file, false);
        } else if (v == this.views[7]) {
            EditorOpener.openFile(this.file, false);
        } else if (v == this.views[8]) {
            EditorOpener.confirmOpenDex(this.file, false);
        } else if (v == this.views[9]) {
            FileUtils.executeFile(this.file.getPath(), false);
        } else if (v == this.views[10]) {
            // The ok button switches to OpenFileDialog for the same file.
            new OpenFileDialog(this.file);
        }
        this.dialog.dismiss();
    }
}
