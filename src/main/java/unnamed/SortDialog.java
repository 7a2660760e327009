/*
 * Shows a sort-options dialog for the panel that is active at construction, and writes the choice
 * back. The constructor wires four sort radio buttons, two order checkboxes, and OK and cancel to
 * onClick, then preselects the panel's current values and shows the dialog at once. onClick keeps
 * one radio button and one checkbox checked by unchecking the others by hand. OK copies the
 * checked values into the panel, saves them under per-panel preference keys and reloads the panel.
 */
package unnamed;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import bin.editor.Main;
import bin.editor.R;

public final class SortDialog implements View.OnClickListener {
    
    /**
     * Index 0 is OK and index 1 is cancel; onClick tells them apart by identity.
     */
    private View[] buttons = new View[2];
    /**
     * Each array position equals the sortMode value it stands for.
     */
    private RadioButton[] sortButtons = new RadioButton[4];
    /**
     * Index 0 is checked for descending order, and index 1 otherwise.
     */
    private CheckBox[] checkBoxes = new CheckBox[2];
    private FileBrowser panel;
    private LayoutDialog dialog;
    
    public SortDialog() {
        // The panel is captured here; the title uses Main.leftActive, while the saved keys use
        // panel.isLeft.
        panel = Main.getActivePanel();
        dialog = new LayoutDialog(R.layout.file_sort);
        buttons[0] = dialog.findViewById(R.id.ok);
        buttons[0].setOnClickListener(this);
        buttons[1] = dialog.findViewById(R.id.cancel);
        buttons[1].setOnClickListener(this);
        checkBoxes[0] = (CheckBox)dialog.findViewById(R.id.checkBox1);
        checkBoxes[1] = (CheckBox)dialog.findViewById(R.id.checkBox2);
        ((TextView)dialog.findViewById(R.id.title)).setText(Main.leftActive ? R.string.leftWindow : R.string.rightWindow);
        
        int[] radioButtonIds = new int[] {R.id.radioButton1, R.id.radioButton2, R.id.radioButton3, R.id.radioButton4};
        sortButtons[0] = (RadioButton)dialog.findViewById(radioButtonIds[0]);
        sortButtons[0].setOnClickListener(this);
        sortButtons[1] = (RadioButton)dialog.findViewById(radioButtonIds[1]);
        sortButtons[1].setOnClickListener(this);
        sortButtons[2] = (RadioButton)dialog.findViewById(radioButtonIds[2]);
        sortButtons[2].setOnClickListener(this);
        sortButtons[3] = (RadioButton)dialog.findViewById(radioButtonIds[3]);
        sortButtons[3].setOnClickListener(this);
        checkBoxes[0].setOnClickListener(this);
        checkBoxes[1].setOnClickListener(this);
        
        // sortMode must be 0–3, or this index is out of bounds.
        sortButtons[panel.sortMode].setChecked(true);
        // One box of the pair starts checked, matching panel.descending.
        if (panel.descending)
            checkBoxes[0].setChecked(true);
        else
            checkBoxes[1].setChecked(true);
        dialog.show();
    }
    
    @Override
    public void onClick(View v) {
        if (v == buttons[0]) {
            dialog.dismiss();
            // If no radio button is checked, sortMode keeps its previous value.
            if (sortButtons[0].isChecked())
                panel.sortMode = 0;
            else if (sortButtons[1].isChecked())
                panel.sortMode = 1;
            else if (sortButtons[2].isChecked())
                panel.sortMode = 2;
            else if (sortButtons[3].isChecked())
                panel.sortMode = 3;
            // The first checkbox is the descending flag.
            panel.descending = checkBoxes[0].isChecked();
            SharedPreferences.Editor ed = Main.prefs.edit();
            // The left panel uses keys ending in "1", and the right panel uses keys ending in
            // "2".
            ed.putInt(panel.isLeft ? "sort1" : "sort2", panel.sortMode);
            ed.putBoolean(panel.isLeft ? "descending1" : "descending2", panel.descending);
            // commit writes synchronously, so the saved values are stored before reload runs.
            ed.commit();
            panel.reload();
        } else if (v == buttons[1]) {
            dialog.dismiss();
        } else if (v == sortButtons[0]) {
            // Each radio click unchecks the other three, so only the clicked button stays checked.
            sortButtons[1].setChecked(false);
            sortButtons[2].setChecked(false);
            sortButtons[3].setChecked(false);
        } else if (v == sortButtons[1]) {
            sortButtons[0].setChecked(false);
            sortButtons[2].setChecked(false);
            sortButtons[3].setChecked(false);
        } else if (v == sortButtons[2]) {
            sortButtons[1].setChecked(false);
            sortButtons[0].setChecked(false);
            sortButtons[3].setChecked(false);
        } else if (v == sortButtons[3]) {
            sortButtons[1].setChecked(false);
            sortButtons[2].setChecked(false);
            sortButtons[0].setChecked(false);
        } else if (v == checkBoxes[0]) {
            // Clicking a checkbox toggles it, so it is forced back on and its partner off; the
            // pair acts like two radio buttons and can never both be cleared.
            checkBoxes[0].setChecked(true);
            checkBoxes[1].setChecked(false);
        } else if (v == checkBoxes[1]) {
            checkBoxes[0].setChecked(false);
            checkBoxes[1].setChecked(true);
        }
    }
}
