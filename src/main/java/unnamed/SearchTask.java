/*
 * Runs one search. The constructor builds a progress dialog with a cancel button and prepares the
 * wildcard parts; then a start method closes the options dialog and launches a worker thread. The
 * worker recurses through directories, sending message 0 whenever currentPath changes, and its
 * thread sends message 1 at the end. Cancel only sets a volatile flag, which the walk checks
 * before each entry.
 */
package unnamed;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import bin.editor.R;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

/**
 * Walks the tree from startPath on a worker thread and adds matches to resultsPopup, which the
 * constructor clears. Progress messages go to handler.
 */
final class SearchTask
implements View.OnClickListener {
    /**
     * Written by the worker thread and read by the handler to show progress.
     */
    String currentPath;
    final SearchDialog owner;
    /**
     * Volatile so that the worker thread sees the flag set by the cancel click.
     */
    public volatile boolean cancelled;
    LayoutDialog dialog;
    TextView messageView;
    private View cancelButton;
    /**
     * Created in the constructor, so its messages are handled on the looper of the constructing
     * thread.
     */
    Handler handler;
    /**
     * The literal pieces of the pattern, in order; they are lowercased when matchCase is set, as
     * matchName does with names.
     */
    private String[] patterns;

    public SearchTask(SearchDialog searchDialog) {
        this.owner = searchDialog;
        this.cancelled = false;
        SearchDialog.resultsPopup.clear();
        this.dialog = new LayoutDialog(R.layout.dg_deal_bottom, false);
        this.messageView = (TextView)this.dialog.findViewById(R.id.msg);
        this.cancelButton = this.dialog.findViewById(R.id.cancel);
        this.cancelButton.setOnClickListener(this);
        this.handler = new SearchResultHandler(this);
        this.patterns = SearchDialog.matchCase ? SearchTask.splitPatterns(SearchDialog.searchPattern.toLowerCase()) : SearchTask.splitPatterns(SearchDialog.searchPattern);
    }

    final void searchDir(String dir) {
        // The trailing slash marks a directory in the progress text. Message 0 is sent before the
        // null check, so a folder whose listFiles gives null is still shown.
        String path = this.currentPath = new StringBuilder(String.valueOf(dir)).append("/").toString();
        File[] files = new File(path).listFiles();
        this.handler.sendEmptyMessage(0);
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Once cancelled, each level returns and the whole recursion unwinds; the results
            // found so far stay in the popup.
            if (this.cancelled) {
                return;
            }
            // Directories can match too. Every directory is descended into, matched or not, but
            // not through a link, which may lead back up the tree.
            if (this.matchName(file.getName())) {
                SearchDialog.resultsPopup.addFile(file);
            }
            if (file.isDirectory() && !Files.isSymbolicLink(file.toPath())) {
                this.searchDir(file.getPath());
            }
        }
    }

    final void searchDirContent(String dir) {
        String path = this.currentPath = new StringBuilder(String.valueOf(dir)).append("/").toString();
        File[] files = new File(path).listFiles();
        this.handler.sendEmptyMessage(0);
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (this.cancelled) {
                return;
            }
            // A link to a directory is not descended into, as in searchDir.
            if (file.isDirectory() && Files.isSymbolicLink(file.toPath())) {
                continue;
            }
            // Directories are only descended into, never added. A file must match by name before
            // its size and content are checked.
            if (file.isDirectory()) {
                this.searchDirContent(file.getPath());
            } else if (this.matchName(file.getName())) {
                // Progress switches to the file itself while it is checked.
                this.currentPath = file.getPath();
                this.handler.sendEmptyMessage(0);
                // A limit of -1 is skipped. The content test comes last and only runs when content
                // text is given, so a file that fails the size test is never read.
                if ((this.owner.maxSize == -1 || file.length() <= this.owner.maxSize) && (this.owner.minSize == -1 || file.length() >= this.owner.minSize) && (SearchDialog.searchContent.length() <= 0 || FileUtils.containsText(file, CharsetDetector.detect(file), SearchDialog.searchContent))) {
                    SearchDialog.resultsPopup.addFile(file);
                }
            }
        }
    }

    // Splits a wildcard pattern into the literal parts between '*' characters
    private static String[] splitPatterns(String pattern) {
        Vector<String> vector = new Vector<>();
        // Without a *, the whole pattern is one part, so matchName accepts any name that contains
        // it.
        if (pattern.indexOf("*") == -1) {
            vector.add(pattern);
        } else {
            String starred = pattern;
            // A trailing * lets the loop also collect the last part; e.g. a*b becomes a*b* and
            // yields a and b, while *.txt yields only .txt.
            if (!pattern.endsWith("*")) {
                starred = String.valueOf(pattern) + "*";
            }
            int start = 0;
            int star = starred.indexOf("*");
            while (star != -1) {
                // Empty pieces from a leading or repeated * are dropped, so a pattern of only *
                // yields no parts and matches every name.
                if (start != star) {
                    vector.add(starred.substring(start, star));
                }
                start = star + 1;
                star = starred.indexOf("*", start);
            }
        }
        String[] parts = new String[vector.size()];
        vector.copyInto(parts);
        return parts;
    }

    /**
     * Looks for each part in order, each search starting after the end of the previous match. For
     * example, parts a and b match cab but not ba. Since only containment is tested, *.txt also
     * accepts a.txt.bak.
     */
    private boolean matchName(String name) {
        String compared = name;
        if (SearchDialog.matchCase) {
            compared = name.toLowerCase();
        }
        int n = 0;
        for (String pattern : this.patterns) {
            n = compared.indexOf(pattern, n);
            if (n == -1) {
                return false;
            }
            n += pattern.length();
        }
        return true;
    }

    public final void startNameSearch() {
        // Dismissing the options dialog first runs its onDismiss, which saves the options before
        // the search starts.
        this.owner.dialog.dismiss();
        this.dialog.show();
        new NameSearchThread(this).start();
    }

    public final void startContentSearch() {
        this.owner.dialog.dismiss();
        this.dialog.show();
        new ContentSearchThread(this).start();
    }

    @Override
    public final void onClick(View view) {
        // Only raises the flag; the progress dialog stays until message 1 arrives.
        this.cancelled = true;
    }

}
