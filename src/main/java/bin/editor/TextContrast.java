/*
 * Compares two text files, which must be set in the static firstFile and secondFile fields before
 * launch, because both names are shown at once. Creation shows a wait dialog, then starts
 * ContrastLoadThread with an error handler and a done handler bound to this activity to do the
 * work. performDestroy only drops the diffs array.
 */
package bin.editor;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Process;
import android.widget.TextView;

import java.io.File;

import unnamed.WaitDialog;

// comparing text documents
public class TextContrast extends BaseListActivity {
	WaitDialog progressDialog;
	public static File firstFile;
	public static File secondFile;
	DiffView[] diffs;
	
    @Override
    public final void performDestroy() {
        super.performDestroy();
		diffs = null;
    }
	
    @Override
    public final void performCreate(Bundle icicle) {
        super.performCreate(icicle);
		
		if (!Main.bootstrapped)
			Process.killProcess(Process.myPid());
		else {
			setContentView(R.layout.act_contrast);
			TextView title = (TextView) findViewById(R.id.title);
			title.setText(R.string.text_contrast);
			((TextView) findViewById(R.id.textView1))
				.setText(firstFile.getName());
			((TextView) findViewById(R.id.textView2))
				.setText(secondFile.getName());
			// Fast scroll is enabled, and the transparent selector keeps tapped rows from being
			// highlighted.
			this.getListView().setFastScrollEnabled(true);
			this.getListView().setSelector(new ColorDrawable(Color.TRANSPARENT));	
			
			// The dialog is shown before the thread starts, so it is already visible when either
			// handler runs.
			progressDialog = new WaitDialog(this);
			progressDialog.setTitle(getString(R.string.deal_ing));
			progressDialog.show();
			ContrastLoadThread load = new ContrastLoadThread(this,
			    new ContrastErrorHandler(this),
				new ContrastDoneHandler(this));
			load.start();
		}
    }
}
