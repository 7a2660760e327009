/*
 * Offers ways to open a file. The first seven buttons hand the file to FileUtils.openWith with a
 * fixed or name-derived MIME type. The eighth opens FileActionDialog for in-app openers unless the
 * byte constructor turned that off. The order of the ids table matches the views indexes used by
 * onClick.
 */
package unnamed;

import android.view.View;

import bin.editor.Main;
import bin.editor.R;

import java.io.File;

public final class OpenFileDialog implements View.OnClickListener {
    private LayoutDialog dialog;
    private View[] views = new View[8];
    private File file;
    private boolean allowNative = true;

    public OpenFileDialog(File file) {
        this.dialog = new LayoutDialog(R.layout.file_open);
        int[] ids = new int[]{R.id.w_text, R.id.w_image, R.id.w_video, R.id.w_audio, R.id.w_zip, R.id.w_all, R.id.w_default, R.id.w_own};
        for (int i = 0; i < 8; i++) {
            View view = this.dialog.findViewById(ids[i]);
            this.views[i] = view;
            view.setOnClickListener(this);
        }
        this.file = file;
        this.dialog.show();
    }

    /**
     * The byte argument is not read; this overload only turns off the in-app option.
     */
    public OpenFileDialog(File file, byte b) {
        this(file);
        this.allowNative = false;
    }

    @Override
    public final void onClick(View view) {
        if (view == this.views[0]) {
            FileUtils.openWith(this.file, "text/*");
        } else if (view == this.views[1]) {
            FileUtils.openWith(this.file, "image/*");
        } else if (view == this.views[2]) {
            FileUtils.openWith(this.file, "video/*");
        } else if (view == this.views[3]) {
            FileUtils.openWith(this.file, "audio/*");
        } else if (view == this.views[4]) {
            FileUtils.openWith(this.file, "application/zip");
        } else if (view == this.views[5]) {
            FileUtils.openWith(this.file, "*/*");
        } else if (view == this.views[6]) {
            // The default choice uses the MIME type derived from the file name.
            FileUtils.openWith(this.file, FileUtils.getMimeType(this.file.getName()));
        } else if (view == this.views[7]) {
            if (this.allowNative) {
                // FileActionDialog's ok button opens this dialog again with the in-app option
                // allowed, so the two dialogs can alternate.
                new FileActionDialog(this.file);
            } else {
                Main.showToastShort(R.string.cannot_open_native);
                // Returning here skips the dismiss, so the dialog stays open when the in-app
                // option is off.
                return;
            }
        }
        this.dialog.dismiss();
    }
}
