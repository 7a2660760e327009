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
    public final void onPick(long l, String string) {
        SharedPreferences.Editor editor;
        // A maximum below the current minimum swaps the two
        if (l != -1 && this.owner.minSize != -1 && l < this.owner.minSize) {
            this.owner.maxSize = this.owner.minSize;
            this.owner.maxSizeView.setText(this.owner.minSizeView.getText());
            this.owner.minSize = l;
            this.owner.minSizeView.setText(string);
            editor = Main.prefs.edit();
            editor.putString("size_max", this.owner.maxSizeView.getText().toString());
            editor.putString("size_min", string);
            editor.commit();
            return;
        }
        // Saves the label, not the byte count. parseSize reads it back on the next build.
        this.owner.maxSize = l;
        this.owner.maxSizeView.setText(string);
        editor = Main.prefs.edit();
        editor.putString("size_max", string);
        editor.commit();
    }
}
