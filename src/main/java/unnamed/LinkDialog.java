/*
 * Creates symbolic links by running ln -s through RootShell, in one of two modes. The two-argument
 * constructor asks for one link name and links on ok. The three-argument constructor shows a
 * progress dialog and starts LinkThread, which calls createLink per name, writes currentName for
 * LinkStatusHandler to show, and collects failed names in failures for LinkFinishRunnable. A
 * command counts as successful only when it prints nothing and RootShell.errorOutput is false.
 */
package unnamed;

import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import bin.editor.Main;
import bin.editor.R;

public final class LinkDialog implements View.OnClickListener {
    String currentName;
    LayoutDialog dialog;
    private EditText nameInput;
    private String sourcePath;
    private String targetDir;
    private View okButton;
    TextView titleView;
    TextView messageView;
    StringBuffer failures;
    Handler handler;

    /**
     * Single-link mode: the name field starts as "new_" followed by the sourcePath argument, and
     * the link is made inside targetDir.
     */
    public LinkDialog(String sourcePath, String targetDir) {
        this.sourcePath = sourcePath;
        this.targetDir = targetDir;
        this.dialog = new LayoutDialog(R.layout.file_rename, true);
        ((TextView) this.dialog.findViewById(R.id.title)).setText(Main.getStringRes(R.string.link_name));
        this.okButton = this.dialog.findViewById(R.id.ok);
        this.okButton.setOnClickListener(this);
        this.dialog.findViewById(R.id.cancel).setOnClickListener(this);
        this.nameInput = (EditText) this.dialog.findViewById(R.id.editText1);
        this.nameInput.setText("new_" + sourcePath);
        this.dialog.show();
    }

    /**
     * Batch mode: failures and handler are set before the thread starts because LinkThread uses
     * both right away.
     */
    public LinkDialog(String[] names, String sourceRoot, String targetRoot) {
        this.dialog = new LayoutDialog(R.layout.dg_deal, false);
        this.messageView = (TextView) this.dialog.findViewById(R.id.msg);
        this.titleView = (TextView) this.dialog.findViewById(R.id.title);
        this.titleView.setText(R.string.linking);
        this.dialog.show();
        this.failures = new StringBuffer();
        this.handler = new LinkStatusHandler(this);
        new LinkThread(this, names, sourceRoot, targetRoot).start();
    }

    // Wraps a path in single quotes so the shell takes it literally
    private static String shellQuote(String s) {
        // Each single quote becomes '\'' so the quoting is closed, the quote escaped and the
        // quoting reopened; for it's the result is 'it'\''s'.
        return "'" + s.replace("'", "'\\''") + "'";
    }

    /**
     * Roots are joined to the name with no separator, so they must end with one: sourceRoot /a/,
     * targetRoot /b/ and name x give ln -s '/a/x' '/b/x'.
     */
    static boolean createLink(String name, String sourceRoot, String targetRoot) {
        return RootShell.runCommand(new StringBuffer("ln -s ")
                .append(shellQuote(new StringBuilder(String.valueOf(sourceRoot)).append(name).toString()))
                .append(" ")
                .append(shellQuote(new StringBuilder(String.valueOf(targetRoot)).append(name).toString()))
                .toString()).length() <= 0 && !RootShell.errorOutput;
    }

    @Override
    public final void onClick(View v) {
        if (v == this.okButton) {
            // If a path with the typed name already exists, a toast is shown and the dialog stays
            // open so another name can be chosen.
            if (ShellFiles.exists(new StringBuilder(String.valueOf(this.targetDir)).append(this.nameInput.getText().toString()).toString())) {
                Main.showToastShort(R.string.link_exists);
            } else {
                String result = RootShell.runCommand(new StringBuffer("ln -s ").append(shellQuote(this.sourcePath)).append(" ").append(shellQuote(new StringBuilder(String.valueOf(this.targetDir)).append(this.nameInput.getText().toString()).toString())).toString());
                if (result.length() <= 0 && !RootShell.errorOutput) {
                    // Both panels are reloaded since either may show targetDir.
                    Main.getActivePanel().reloadCurrent();
                    Main.getInactivePanel().reloadCurrent();
                    Main.showToastShort(R.string.link_s);
                } else {
                    Main.showToastShort(R.string.link_f2);
                }
                this.dialog.dismiss();
            }
        } else {
            this.dialog.dismiss();
        }
    }
}
