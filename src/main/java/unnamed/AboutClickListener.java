/*
 * Routes clicks from an about dialog's buttons to their actions: opening the change log, showing
 * an offers screen, showing a donation message, copying contact text to the clipboard, or opening
 * a link in a browser. The owning dialog is kept so that the change-log button can close it first.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import bin.editor.Main;
import bin.editor.R;

import cn.waps.AppConnect;

import java.io.IOException;

final class AboutClickListener implements View.OnClickListener {
	final MainMenu owner;

	private final LayoutDialog dialog;

	AboutClickListener(MainMenu menu, LayoutDialog dialog) {
		owner = menu;
		this.dialog = dialog;
	}

	public final void onClick(View view) {
		switch (view.getId()) {
		case R.id.textView1:
			// The about dialog closes before the change log opens. An IOException while reading
			// the log is ignored, so in that case nothing is shown.
			dialog.dismiss();
			try {
				new ChangeLogDialog();
			} catch (IOException e) {
			}
			break;
		case R.id.cancel:
			AppConnect.getInstance(Main.instance).showOffers(Main.instance);
			break;
		case R.id.ok:
			LayoutDialog msgDlg = new LayoutDialog(Main.instance,
					R.style.dialog2, R.layout.dg_message);
			TextView titleView = (TextView) msgDlg.findViewById(R.id.title);
			TextView msgView = (TextView) msgDlg.findViewById(R.id.msg);
			titleView.setText(R.string.donate);
			String message = new String(new char[] {});
			msgView.setText(message);
			msgDlg.show();
			break;
		case R.id.qq:
			qqOnClick();
			break;
		case R.id.qun:
			qunOnClick();
			break;
		case R.id.bbs:
			String url = new String(new char[] {});
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			// If no activity can handle the VIEW intent, a fallback text is copied to the
			// clipboard instead.
			try {
				Main.instance.startActivity(intent);
			} catch (Throwable e) {
				String text = new String(new char[] {});
				MainMenu.copyToClipboard(text);
			}
			break;
		default:
			break;
		}
	}

	private void qqOnClick() {
		String text = new String(new char[] {});
		MainMenu.copyToClipboard(text);
	}

	private void qunOnClick() {
		String text = new String(new char[] {});
		MainMenu.copyToClipboard(text);
	}
}
