/*
 * Shows a rename dialog for one entry of the archive listed in Main.getFL(), and works out the
 * archive's entry names as they would read after the rename. A path ending in "/" marks a
 * directory; the slash is dropped for the edit field and remembered in isDirectory. Both dialog
 * rows share one ZfileRenameClickListener that holds the original path. trimDir fills paths and
 * canAdd only reads it, so trimDir must run before canAdd; rename then shows a progress dialog and
 * hands the work to ZfileRenameThread.
 */
package bin.file.compress;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import bin.file.FileList;
import bin.mt.Main;
import bin.util.ActionDialog;
import bin.zip.TreeEntry;

public class ZfileRename {
    
    String errorMsg;
    boolean isDirectory; 
    
    FileList fileListLeft = Main.getFL();
    
    FileList fileListRight = Main.getFL2();
    
    ActionDialog dialog;
    
    ZipDealDialog dealDialog;
    
    View[] rowViews = new View[2];
    
    EditText nameField;
    
    private String[] paths;
    
    public ZfileRename(String path) {
        isDirectory = path.endsWith("/");
        dialog = new ActionDialog(2130903087, (byte) 0);
        int[] ids =  new int[]{2131361804, 2131361805};
        nameField = (EditText) dialog.findViewById(2131361810);
        ((TextView) dialog.findViewById(2131361792)).setText(2131034183);
        // Example: "res/raw/" shows as "res/raw", while "a.txt" shows unchanged.
        nameField.setText(isDirectory ? path.substring(0, path.length() - 1) : path);
        
        ZfileRenameClickListener clickListener = new ZfileRenameClickListener(this, path);
        rowViews[0] = dialog.findViewById(ids[0]);
        rowViews[0].setOnClickListener(clickListener);
        rowViews[1] = dialog.findViewById(ids[1]);
        rowViews[1].setOnClickListener(clickListener);
        dialog.show();  
    }
    
    final boolean canAdd(String name) {
        for (int i = 0; i < paths.length; i++) {
            // A name is refused when another entry name extends it without being equal, e.g. name
            // "a/b" against entry "a/b/c.png"; an exact match alone passes. Unlike trimDir, this
            // test is case-sensitive.
            if (!name.equals(paths[i]) && paths[i].startsWith(name)) {
                return false;
            }
        }
        return true;
    }
    
    // Builds the entry names as they will be after renaming oldDir to newDir
    final void trimDir(String oldDir, String newDir) {
        paths = new String[fileListLeft.tree.ze.length];
        // The matched prefix is cut by this length and replaced by newDir, e.g. oldDir "lib/" and
        // newDir "libs/" turn "LIB/x.so" into "libs/x.so", since matching ignores case.
        int len = oldDir.length();
        for (int i = 0; i < fileListLeft.tree.ze.length; i++) {
            TreeEntry entry = fileListLeft.tree.ze[i]; 
            if(entry.isDirectory()) {
                // Directory entries move only when a directory is renamed; a file rename leaves
                // them as they are.
                if(isDirectory) {
                    if(!entry.getName().toLowerCase().startsWith(oldDir.toLowerCase())) {
                        paths[i] = entry.getName();
                    } else {
                        paths[i] = newDir + entry.getName().substring(len);
                    }
                } else {
                    paths[i] = entry.getName();
                }
            } else {
                if(!isDirectory) {
                    // A file rename replaces only the one entry whose whole name equals oldDir,
                    // ignoring case.
                    if(!entry.getName().toLowerCase().equals(oldDir.toLowerCase())) {
                        paths[i] = entry.getName();
                    } else {
                        paths[i] = newDir;
                    }
                } else {
                    if(!entry.getName().toLowerCase().startsWith(oldDir.toLowerCase())) {
                        paths[i] = entry.getName();
                    } else {
                        paths[i] = newDir + entry.getName().substring(len);
                    }
                }
            }
        }
    }
    
    public void rename(String oldDir, String newDir) {
        dealDialog = new ZipDealDialog(2131034183);
        dealDialog.show();
        ZfileRenameResultHandler resultHandler = new ZfileRenameResultHandler(this);
        new ZfileRenameThread(this, oldDir, newDir, resultHandler).start();
    }
}
