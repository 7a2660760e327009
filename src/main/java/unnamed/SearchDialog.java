/*
 * Builds and drives the file search options dialog, then hands off to SearchTask, which walks the
 * tree and fills the shared resultsPopup. The options live in static fields seeded from
 * preferences, so a new dialog starts with the previous values. OK starts a content search only
 * when filters are on and content text or a size limit is set; otherwise it starts a name-only
 * search. Every dismissal, including the one done when a search starts, writes the pattern and
 * content back to preferences.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import bin.editor.Main;
import bin.editor.R;

/**
 * Search options. The pattern, content, matchCase and filtersOn fields are static, so they carry
 * over between dialogs. Only the pattern and content are saved to preferences.
 */
public final class SearchDialog
implements DialogInterface.OnDismissListener,
View.OnClickListener {
    private static boolean filtersOn;
    /**
     * Holds the results of the latest search; it is shared by all dialog instances and cleared by
     * each new SearchTask.
     */
    public static SearchPopup resultsPopup = new SearchPopup();
    /**
     * When set, the constructor opens resultsPopup instead of building the dialog.
     */
    public static boolean resultsOpen = false;
    static String searchPattern;
    static String searchContent;
    static boolean matchCase;
    LayoutDialog dialog;
    private View showButton;
    TextView maxSizeView;
    TextView minSizeView;
    /**
     * Size limits in bytes, where -1 means no limit; the content search reads them.
     */
    long maxSize;
    long minSize;
    /**
     * Index 0 holds the OK button, the name pattern field and the match-case box; index 1 holds
     * cancel, the content field and the filters box.
     */
    private View[] optionButtons = new View[2];
    private EditText[] patternFields = new EditText[2];
    private CheckBox[] checkBoxes = new CheckBox[2];
    String startPath;

    static {
        // With nothing saved, the pattern defaults to *.* and the content to null; matchCase is
        // not saved, so it starts as true.
        searchPattern = Main.prefs.getString("search1", "*.*");
        searchContent = Main.prefs.getString("search2", null);
        matchCase = true;
    }

    public SearchDialog(String startPath) {
        this.startPath = startPath;
        if (resultsOpen) {
            resultsPopup.show(this);
        } else {
            this.buildDialog();
        }
    }

    /**
     * Turns a size label into bytes. The unlimited string gives -1, and the KB, MB and GB suffixes
     * scale by powers of 1024, e.g. 2MB gives 2097152. Any other label loses only its last
     * character, e.g. 5B gives 5. A non-numeric number part throws NumberFormatException.
     */
    static long parseSize(String label) {
        if (label.equals(Main.getStringRes(R.string.unlimited))) {
            return -1L;
        }
        if (label.endsWith("KB")) {
            return Long.valueOf(label.substring(0, label.length() - 2)) * 1024;
        }
        if (label.endsWith("MB")) {
            return Long.valueOf(label.substring(0, label.length() - 2)) * 1024 * 1024;
        }
        if (label.endsWith("GB")) {
            return Long.valueOf(label.substring(0, label.length() - 2)) * 1024 * 1024 * 1024;
        }
        return Long.valueOf(label.substring(0, label.length() - 1));
    }

    private void buildDialog() {
        this.dialog = new LayoutDialog(R.layout.file_search);
        this.patternFields[0] = (EditText)this.dialog.findViewById(R.id.editText1);
        this.patternFields[0].setText(searchPattern);
        this.patternFields[1] = (EditText)this.dialog.findViewById(R.id.editText2);
        this.patternFields[1].setText(searchContent);
        this.checkBoxes[0] = (CheckBox)this.dialog.findViewById(R.id.checkBox1);
        this.checkBoxes[1] = (CheckBox)this.dialog.findViewById(R.id.checkBox3);
        this.checkBoxes[0].setChecked(matchCase);
        this.checkBoxes[1].setChecked(filtersOn);
        this.showButton = this.dialog.findViewById(R.id.menu_show);
        this.dialog.findViewById(R.id.searchC).setVisibility(filtersOn ? View.VISIBLE : View.GONE);
        ((TextView)this.dialog.findViewById(R.id.small)).setText(this.startPath);
        this.showButton.setOnClickListener(this);
        this.checkBoxes[1].setOnClickListener(this);
        this.optionButtons[0] = this.dialog.findViewById(R.id.ok);
        this.optionButtons[0].setOnClickListener(this);
        this.optionButtons[1] = this.dialog.findViewById(R.id.cancel);
        this.optionButtons[1].setOnClickListener(this);
        this.minSizeView = (TextView)this.dialog.findViewById(R.id.textView1);
        this.minSizeView.setOnClickListener(this);
        this.maxSizeView = (TextView)this.dialog.findViewById(R.id.textView2);
        this.maxSizeView.setOnClickListener(this);
        // Saved labels are shown if present, else unlimited, and the byte limits are parsed from
        // the text that ends up displayed.
        this.minSizeView.setText(Main.prefs.getString("size_min", Main.getStringRes(R.string.unlimited)));
        this.maxSizeView.setText(Main.prefs.getString("size_max", Main.getStringRes(R.string.unlimited)));
        this.minSize = SearchDialog.parseSize(this.minSizeView.getText().toString());
        this.maxSize = SearchDialog.parseSize(this.maxSizeView.getText().toString());
        // Registered before show, so every dismissal saves the fields.
        this.dialog.setOnDismissListener(this);
        this.dialog.show();
    }

    /**
     * Reuses the built dialog when there is one, keeping what the fields hold.
     */
    public final void show() {
        if (this.dialog != null) {
            this.dialog.show();
        } else {
            this.buildDialog();
        }
    }

    @Override
    public final void onClick(View view) {
        // Views are told apart by identity; any view not matched here, such as cancel, falls
        // through to the final dismiss.
        if (view == this.checkBoxes[1]) {
            SearchDialog.filtersOn = this.checkBoxes[1].isChecked();
            this.dialog.findViewById(R.id.searchC).setVisibility(SearchDialog.filtersOn ? View.VISIBLE : View.GONE);
        } else if (view == this.maxSizeView) {
            new MaxSizePicker(this).dialog.show();
        } else if (view == this.minSizeView) {
            new MinSizePicker(this).dialog.show();
        } else if (view == this.showButton) {
            // Shows the results of the last search without starting a new one.
            this.dialog.dismiss();
            resultsPopup.show(this);
        } else if (view == this.optionButtons[0]) {
            searchPattern = this.patternFields[0].getText().toString();
            // An empty pattern shows a toast and keeps the dialog open without searching.
            if (searchPattern.length() > 0) {
                searchContent = this.patternFields[1].getText().toString();
                SearchDialog.matchCase = this.checkBoxes[0].isChecked();
                SearchDialog.filtersOn = this.checkBoxes[1].isChecked();
                SearchTask searchTask = new SearchTask(this);
                // For example, filters on with empty content and both sizes unlimited still runs
                // the name search, because the content search would add no checks.
                if (SearchDialog.filtersOn && (searchContent.length() > 0 || this.maxSize != -1 || this.minSize != -1)) {
                    searchTask.startContentSearch();
                } else {
                    searchTask.startNameSearch();
                }
            } else {
                Main.showToastShort(R.string.please_input_search_concent);
            }
        } else {
            this.dialog.dismiss();
        }
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        // Copies the fields back, even on cancel, so the static state matches what was left on
        // screen; commit writes synchronously.
        searchPattern = this.patternFields[0].getText().toString();
        searchContent = this.patternFields[1].getText().toString();
        SearchDialog.matchCase = this.checkBoxes[0].isChecked();
        SearchDialog.filtersOn = this.checkBoxes[1].isChecked();
        SharedPreferences.Editor editor = Main.prefs.edit();
        editor.putString("search1", searchPattern);
        editor.putString("search2", searchContent);
        editor.commit();
    }

}
