package unnamed;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.widget.TextView;

import bin.editor.Main;
import bin.editor.R;

import java.io.File;

/**
 * Shows sample text in the font of a file. A temporary font file's folder is deleted on close.
 */
public final class FontViewDialog implements DialogInterface.OnDismissListener {
	private final String path;
	private final boolean temporary;

	public FontViewDialog(String path, boolean temporary) {
		this.path = path;
		this.temporary = temporary;
		Typeface typeface;
		try {
			typeface = Typeface.createFromFile(path);
		} catch (RuntimeException e) {
			typeface = null;
		}
		if (typeface == null) {
			CustomToast.makeTextWithMessage(Main.instance, String.format(Main.getStringRes(R.string.read_file_error), new File(path).getName()), 0).show();
			onDismiss(null);
			return;
		}
		LayoutDialog dialog = new LayoutDialog(R.layout.dg_font);
		((TextView) dialog.findViewById(R.id.title)).setText(new File(path).getName());
		((TextView) dialog.findViewById(R.id.msg)).setTypeface(typeface);
		dialog.setOnDismissListener(this);
		dialog.show();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if (temporary) FileUtils.deleteRecursive(new File(path).getParentFile());
	}
}
