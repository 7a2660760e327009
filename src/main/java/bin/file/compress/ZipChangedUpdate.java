/*
 * Shows a progress dialog and starts ZipChangedUpdateThread with a local file and an archive
 * entry; list collects a TreeEntry for every file below a local directory. Each name is the
 * archive tree's path plus the local path with its first pathLen characters cut off, e.g. with
 * fileList.path "/x/" and tree.path "res/", "/x/a/b.png" becomes "res/a/b.png".
 */
package bin.file.compress;

import android.os.Handler;

import bin.file.FileList;
import bin.mt.Main;
import bin.zip.TreeEntry;

import java.io.File;
import java.util.List;

public class ZipChangedUpdate {

    String errorMsg;

    FileList fileList = Main.getFL();

    Handler result = new ZipChangedUpdateResultHandler(this);

    ZipDealDialog dealDialog;

    /**
     * Relies on fileList being initialized above it; every path given to list must start with this
     * prefix, as the prefix is cut off unchecked.
     */
    private int pathLen = fileList.path.length();

    public ZipChangedUpdate(File file, TreeEntry entry) {
        dealDialog = new ZipDealDialog(2131034179);
        dealDialog.show();
        new ZipChangedUpdateThread(this, file, entry).start();
    }

    public void list(List result, File file) {
        File[] list = file.listFiles();
        // listFiles returns null for a path it cannot read, so that case is stored the same way as
        // an empty folder.
        if (list == null || list.length == 0) {
            // empty directories are kept as entries ending with "/"
            result.add(new TreeEntry(fileList.tree.path
                    + file.getPath().substring(pathLen) + "/"));
            return;
        }
        for (File f: list) {
            if (f.isDirectory()) {
                list(result, f);
            } else {
                result.add(new TreeEntry(fileList.tree.path
                        + f.getPath().substring(pathLen)));
            }
        }
    }
}
