/*
 * Handles a size picked as the search dialog's maximum. It updates the owner's maxSize and label
 * and saves the label under "size_max", swapping with the minimum when the pick is below it.
 */
package unnamed;

import android.content.SharedPreferences;

import bin.editor.Main;

final class MaxSizePicker
extends SizePicker {
    final SearchDialog owner;

    MaxSizePicker(SearchDialog searchDialog) {
        super(searchDialog);
        this.owner = searchDialog;
    }

    @Override
    public final void onPick(long size, String label) {
        SharedPreferences.Editor editor;
        // A maximum below the current minimum swaps the two
        if (size != -1 && this.owner.minSize != -1 && size < this.owner.minSize) {
            this.owner.maxSize = this.owner.minSize;
            this.owner.maxSizeView.setText(this.owner.minSizeView.getText());
            this.owner.minSize = size;
            this.owner.minSizeView.setText(label);
            editor = Main.prefs.edit();
            // Reads the label back from the view just set, so both keys store the swapped labels.
            editor.putString("size_max", this.owner.maxSizeView.getText().toString());
            editor.putString("size_min", label);
            editor.commit();
            return;
        }
        // Saves the label, not the byte count. parseSize reads it back on the next build.
        this.owner.maxSize = size;
        this.owner.maxSizeView.setText(label);
        editor = Main.prefs.edit();
        editor.putString("size_max", label);
        editor.commit();
    }
}
