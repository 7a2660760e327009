/*
 * Shows the bundled change.log asset as UTF-8 text in a dialog as soon as it is constructed, and
 * the OK button dismisses it. The constructor throws IOException when the asset can't be opened or
 * read, before the dialog is shown.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import bin.editor.Main;
import bin.editor.R;

import java.io.IOException;
import java.io.InputStream;

public final class ChangeLogDialog implements View.OnClickListener {
	public LayoutDialog dialog = new LayoutDialog(R.layout.dg_change);
	private TextView messageView;

	public ChangeLogDialog() throws IOException {
		this.messageView = (TextView) this.dialog.findViewById(R.id.msg);
		dialog.findViewById(R.id.ok).setOnClickListener(this);
		InputStream stream = Main.instance.getResources().getAssets().open("change.log");
		byte[] bytes = new byte[stream.available()];
		stream.read(bytes);
		stream.close();
		this.messageView.setText(new String(bytes, "utf-8"));
		dialog.show();
	}

	public final void onClick(View view) {
		this.dialog.dismiss();
	}
}
