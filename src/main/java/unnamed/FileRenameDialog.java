/*
 * Collects a new name, or a batch rename pattern, in a LayoutDialog and applies it when OK is
 * pressed. A single rename runs on the calling thread inside onClick and refreshes both file
 * panels. A batch run dismisses the input dialog, opens a progress dialog with a cancel button and
 * starts BatchRenameThread. The package-level fields carry a batch run's settings, cancel flag and
 * failures. buildNewName and renameFile are static and take the dialog or plain paths as
 * arguments.
 */
package unnamed;

import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import bin.edit.text.FileChangeNotifier;
import bin.editor.Main;
import bin.editor.R;

import java.io.File;

/**
 * Renames one file (File constructor) or a batch of names in targetDir (array constructor). file
 * stays null in batch mode, and onClick uses that to choose the path.
 */
public final class FileRenameDialog
implements View.OnClickListener {
    /**
     * Literal text to find, set from the pattern field on OK. replaceTo is what each match
     * becomes.
     */
    String replaceFrom;
    String replaceTo;
    /**
     * The trimmed name field at OK time: the new name in single mode, the token template in batch
     * mode.
     */
    String nameTemplate;
    /**
     * Created anew for each batch run, together with the progress dialog and its two text views.
     */
    Handler handler;
    LayoutDialog progressDialog;
    TextView messageView;
    TextView titleView;
    String currentName;
    /**
     * Index 0 is OK and index 1 is Cancel. onClick compares the clicked view against them.
     */
    private View[] optionViews = new View[2];
    /**
     * True only when the find field was not empty at OK. buildNewName reads it.
     */
    boolean replaceEnabled = false;
    /**
     * Set to true only by markCancelled in this class.
     */
    boolean cancelled = false;
    /**
     * A StringBuffer, so appends are synchronized.
     */
    StringBuffer failedNames = new StringBuffer();
    LayoutDialog dialog;
    EditText nameEdit;
    private File file;
    /**
     * Null in single mode, like targetDir.
     */
    String[] names;
    String targetDir;
    /**
     * Both stay null in single mode, where the find and replace rows stay hidden.
     */
    private EditText patternEdit;
    private EditText replaceEdit;

    public FileRenameDialog(File file) {
        this.dialog = new LayoutDialog(R.layout.file_rename, true);
        int[] ids = new int[]{R.id.ok, R.id.cancel};
        this.nameEdit = (EditText)this.dialog.findViewById(R.id.editText1);
        ((TextView)this.dialog.findViewById(R.id.title)).setText(R.string.rename);
        this.nameEdit.setText(file.getName());
        View view = this.dialog.findViewById(ids[0]);
        // view is reused for both buttons. Each one goes into optionViews so onClick can tell them
        // apart.
        this.optionViews[0] = view;
        view.setOnClickListener(this);
        view = this.dialog.findViewById(ids[1]);
        this.optionViews[1] = view;
        view.setOnClickListener(this);
        this.file = file;
        // Preselect the name without its extension
        int n = file.getName().lastIndexOf('.');
        // For "notes.txt" the selection is "notes" (0 to 5). A name with no dot is selected whole.
        // A leading dot gives an empty selection.
        if (n != -1) {
            this.nameEdit.setSelection(0, n);
        } else {
            this.nameEdit.setSelection(0, this.nameEdit.length());
        }
        this.dialog.show();
        // Focus and the soft keyboard are requested only after ShowWaitThread sees the dialog
        // showing. FocusHandler then runs that step on the thread that created it.
        FocusHandler focusHandler = new FocusHandler(this);
        new ShowWaitThread(this, focusHandler).start();
    }

    /**
     * Batch mode: names are bare file names inside targetDir. The default template "(P)(S)"
     * rebuilds each name unchanged, so only the replace fields change anything.
     */
    public FileRenameDialog(String[] names, String targetDir) {
        // Stored here for the batch run. Nothing is renamed until OK.
        this.names = names;
        this.targetDir = targetDir;
        this.dialog = new LayoutDialog(R.layout.file_rename);
        int[] ids = new int[]{R.id.ok, R.id.cancel};
        this.nameEdit = (EditText)this.dialog.findViewById(R.id.editText1);
        this.patternEdit = (EditText)this.dialog.findViewById(R.id.editText2);
        this.replaceEdit = (EditText)this.dialog.findViewById(R.id.editText3);
        ((TextView)this.dialog.findViewById(R.id.title)).setText(R.string.renames);
        this.nameEdit.setText("(P)(S)");
        View view = this.dialog.findViewById(ids[0]);
        this.optionViews[0] = view;
        view.setOnClickListener(this);
        view = this.dialog.findViewById(ids[1]);
        this.optionViews[1] = view;
        view.setOnClickListener(this);
        // Shows the find and replace inputs, which only batch mode uses.
        this.dialog.findViewById(R.id.textView4).setVisibility(View.VISIBLE);
        this.dialog.findViewById(R.id.linearLayout1).setVisibility(View.VISIBLE);
        this.dialog.show();
    }

    // Template tokens: (P) base name, (S) extension, (O) 1-based index, (Z) 0-based index
    static String buildNewName(FileRenameDialog dialog, String name, int i) {
        String template = dialog.nameTemplate;
        // Example: template "(P)_(O)(S)", name "a.txt", index 0 gives "a_1.txt". Without a dot,
        // (P) is the whole name and (S) is empty.
        int n = name.lastIndexOf('.');
        if (n != -1) {
            // (S) keeps the dot and only the last dot splits. "a.tar.gz" gives (P) "a.tar" and (S)
            // ".gz", and ".nomedia" gives an empty (P).
            template = template.replace("(S)", name.substring(n, name.length())).replace("(P)", name.substring(0, n));
        } else {
            if (template.indexOf("(P)") != -1) {
                template = template.replace("(P)", name);
            }
            if (template.indexOf("(S)") != -1) {
                template = template.replace("(S)", "");
            }
        }
        if (template.indexOf("(O)") != -1) {
            // For index 4, (O) becomes "5" and (Z) becomes "4". Each token is replaced wherever it
            // occurs.
            template = template.replace("(O)", new StringBuilder().append(i + 1).toString());
        }
        if (template.indexOf("(Z)") != -1) {
            template = template.replace("(Z)", new StringBuilder().append(i).toString());
        }
        // The literal replace runs after the tokens are filled, on every match in the whole
        // result, extension included.
        return dialog.replaceEnabled ? template.replace(dialog.replaceFrom, dialog.replaceTo) : template;
    }

    // Names that differ only in case count as success without renaming
    static boolean renameFile(String dir, String oldName, String newName) {
        // Equal names ignoring case return true without touching the disk. Otherwise it fails when
        // the target exists or renameTo fails. Both entries are refreshed only on success.
        boolean renamed = true;
        // Both names are lowercased with the default locale, so "A.TXT" and "a.txt" count as
        // equal.
        if (!oldName.toLowerCase().equals(newName.toLowerCase())) {
            File file = new File(dir, newName);
            if (!file.exists()) {
                File oldFile = new File(dir, oldName);
                if (oldFile.renameTo(file)) {
                    FileChangeNotifier.notifyChanged(oldFile);
                    FileChangeNotifier.notifyChanged(file);
                    return renamed;
                }
            }
            renamed = false;
        }
        return renamed;
    }

    static void markCancelled(FileRenameDialog dialog) {
        dialog.cancelled = true;
    }

    @Override
    public final void onClick(View view) {
        // The trimmed text is what is compared against the current name and what is renamed to.
        if (view == this.optionViews[0]) {
            this.nameTemplate = this.nameEdit.getText().toString().trim();
            if (this.file != null) {
                String newName = this.nameTemplate;
                // An identical name just closes the dialog.
                if (newName.equals(this.file.getName())) {
                    this.dialog.dismiss();
                } else if (newName.equalsIgnoreCase(this.file.getName())) {
                    // Case-only change: rename through a temporary name
                    FileSession directoryWatch = new FileSession(this.file.getParentFile());
                    // Built from getParent plus "/", so the new name stays in the same folder.
                    File target = new File(String.valueOf(this.file.getParent()) + "/" + newName);
                    // The temporary name is the current time in milliseconds, in the same parent,
                    // so both steps stay inside one directory.
                    File tempFile = new File(String.valueOf(this.file.getParent()) + "/" + System.currentTimeMillis());
                    // Both steps must succeed for the success toast. && skips the second step when
                    // the first one fails.
                    if (this.file.renameTo(tempFile) && tempFile.renameTo(target)) {
                        // The active panel always reloads. The inactive one reloads when it shows
                        // the same path in mode 0, or in another mode when its pathState path is
                        // gone. Otherwise it moves to the active path if its own path is gone.
                        FileBrowser activePanel = Main.getActivePanel();
                        FileBrowser inactivePanel = Main.getInactivePanel();
                        activePanel.reloadCurrent();
                        if (inactivePanel.adapter.mode == 0 && inactivePanel.displayPath.equals(activePanel.displayPath)) {
                            inactivePanel.reloadCurrent();
                        } else if (inactivePanel.adapter.mode != 0 && !ShellFiles.exists(inactivePanel.pathState.path)) {
                            inactivePanel.reloadCurrent();
                        } else if (!ShellFiles.exists(inactivePanel.path)) {
                            inactivePanel.navigateTo(activePanel.path);
                        }
                        Main.showToastShort(R.string.rename_s);
                    } else {
                        Main.showToastShort(R.string.rename_f);
                    }
                    // The watch is closed and the dialog dismissed whether or not the rename
                    // worked.
                    directoryWatch.close();
                    this.dialog.dismiss();
                } else {
                    // The folder's FileSession is closed after the attempt, whether the rename
                    // succeeded or failed.
                    FileSession directoryWatch = new FileSession(this.file.getParentFile());
                    File target = new File(String.valueOf(this.file.getParent()) + "/" + newName);
                    // An existing target is never overwritten. The user gets a toast and the
                    // dialog closes.
                    if (target.exists()) {
                        Main.showToastShort(R.string.file_name_conflicts);
                    } else if (this.file.renameTo(target)) {
                        FileBrowser activePanel = Main.getActivePanel();
                        FileBrowser inactivePanel = Main.getInactivePanel();
                        activePanel.reloadCurrent();
                        // Same panel refresh as in the case-only branch.
                        if (inactivePanel.adapter.mode == 0 && inactivePanel.displayPath.equals(activePanel.displayPath)) {
                            inactivePanel.reloadCurrent();
                        } else if (inactivePanel.adapter.mode != 0 && !ShellFiles.exists(inactivePanel.pathState.path)) {
                            inactivePanel.reloadCurrent();
                        } else if (!ShellFiles.exists(inactivePanel.path)) {
                            inactivePanel.navigateTo(activePanel.path);
                        }
                        Main.showToastShort(R.string.rename_s);
                    } else {
                        Main.showToastShort(R.string.rename_f);
                    }
                    directoryWatch.close();
                    // Both paths are reported to FileChangeNotifier whatever the outcome,
                    // including a name conflict.
                    FileChangeNotifier.notifyChanged(this.file);
                    FileChangeNotifier.notifyChanged(target);
                    this.dialog.dismiss();
                }
            } else {
                // The find text is trimmed, so leading or trailing spaces cannot be searched for.
                this.replaceFrom = this.patternEdit.getText().toString().trim();
                // An empty pattern turns replacement off. replaceTo is only read when replacement
                // is on.
                this.replaceEnabled = this.replaceFrom.length() > 0;
                if (this.replaceEnabled) {
                    // Trimmed too, so a match cannot be replaced with text that starts or ends in
                    // a space.
                    this.replaceTo = this.replaceEdit.getText().toString().trim();
                }
                this.dialog.dismiss();
                // A fresh buffer for each run, so failures from an earlier batch are not reported
                // again.
                this.failedNames = new StringBuffer();
                // The handler and progress views are set before the thread starts, since progress
                // updates go through them.
                this.handler = new RenameProgressHandler(this);
                this.progressDialog = new LayoutDialog(R.layout.dg_deal_bottom, false);
                this.messageView = (TextView)this.progressDialog.findViewById(R.id.msg);
                this.titleView = (TextView)this.progressDialog.findViewById(R.id.title);
                this.titleView.setText(Main.getStringRes(R.string.renames));
                this.progressDialog.findViewById(R.id.cancel).setOnClickListener(new RenameCancelListener(this));
                this.progressDialog.show();
                // Renaming runs on BatchRenameThread. Progress comes back through handler on this
                // thread.
                new BatchRenameThread(this).start();
            }
        } else if (view == this.optionViews[1]) {
            // Cancel closes the dialog with no change.
            this.dialog.dismiss();
        }
    }

}
