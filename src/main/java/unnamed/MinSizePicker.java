/*
 * Handles a size picked as the search dialog's minimum. It updates the owner's minSize and label
 * and saves the label under "size_min", swapping with the maximum when the pick is above it.
 */
package unnamed;

import android.content.SharedPreferences;

import bin.editor.Main;

final class MinSizePicker
extends SizePicker {
    final SearchDialog owner;

    MinSizePicker(SearchDialog searchDialog) {
        super(searchDialog);
        this.owner = searchDialog;
    }

    @Override
    public final void onPick(long size, String label) {
        SharedPreferences.Editor editor;
        // A minimum above the current maximum swaps the two
        if (size != -1 && this.owner.maxSize != -1 && size > this.owner.maxSize) {
            this.owner.minSize = this.owner.maxSize;
            this.owner.minSizeView.setText(this.owner.maxSizeView.getText());
            this.owner.maxSize = size;
            this.owner.maxSizeView.setText(label);
            editor = Main.prefs.edit();
            // Reads the label back from the view just set, so both keys store the swapped labels.
            editor.putString("size_min", this.owner.minSizeView.getText().toString());
            editor.putString("size_max", label);
            editor.commit();
            return;
        }
        // Saves the label, not the byte count. parseSize reads it back on the next build.
        this.owner.minSize = size;
        this.owner.minSizeView.setText(label);
        editor = Main.prefs.edit();
        editor.putString("size_min", label);
        editor.commit();
    }
}
