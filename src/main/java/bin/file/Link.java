/*
 * Creates symbolic links through a shell ln -s command. The one-name constructor opens an input
 * dialog: OK links a new name in srcPath to the given name, and Cancel just dismisses. The batch
 * constructor instead shows a progress dialog and starts a LinkThread that is given this object,
 * the names and both paths; mklink serves that per-name work, and output and mHandler hold its
 * state.
 */
package bin.file;

import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import bin.f.ActionDialog;
import bin.f.AppCleaner;
import bin.f.FileInfoLookup;
import bin.mt.Main;
import bin.mt.R;

public class Link implements View.OnClickListener
{
	private EditText nameEdit;
	private String name,srcPath;
	private View okButton;
	String message;
	TextView title,messageView;
	ActionDialog dialog;
	Handler mHandler;
	StringBuffer output;
	public Link(String name,String srcPath)
	{
		this.name = name;
		this.srcPath = srcPath;
		dialog = new ActionDialog(R.layout.input);
		((TextView)dialog.findViewById(R.id.title)).setText(Main.getStr(R.string.create_link));
		okButton = dialog.findViewById(R.id.ok);
		okButton.setOnClickListener(this);
		dialog.findViewById(R.id.cancel).setOnClickListener(this);
		nameEdit = (EditText) dialog.findViewById(R.id.edit);
		nameEdit.setText("new_" + name);
		dialog.show();
	}

	public Link(String[] srcNames,String srcPath,String dstPath)
	{
		dialog = new ActionDialog(R.layout.progress);
		messageView = (TextView)dialog.findViewById(R.id.message);
		title = (TextView)dialog.findViewById(R.id.title);
		title.setText(R.string.creating_link);
		dialog.show();
		output = new StringBuffer();
		mHandler = new LinkResultHandler(this);
		new LinkThread(this,srcNames,srcPath,dstPath).start();
	}

	// Escapes single quotes for use inside a single-quoted shell argument
	private static String quote(String s)
	{
		// Example: it's becomes it'\''s, which closes the quote, adds an escaped quote and reopens
		// it.
		return String.valueOf(s).replace("'", "'\\''");
	}

	final boolean mklink(String name,String srcPath,String dstPath)
	{
		// Any shell output at all, or the failed flag, counts as failure.
		String r = AppCleaner.exec("ln -s '" + quote(srcPath + name) + "' '" + quote(dstPath + name) + "'");
		if(r.length()>0 || AppCleaner.failed) return false;
		return true;
	}
	public void onClick(View v)
	{
		if(v == okButton)
		{
			String path = srcPath + nameEdit.getText().toString();
			if(FileInfoLookup.exists(path))
			{
				Main.message(R.string.link_exists);
				return;
			}
			// The target is the bare name, so the link resolves relative to its own directory:
			// a.txt in /sdcard/ with the default text gives ln -s 'a.txt' '/sdcard/new_a.txt'.
			String r = AppCleaner.exec("ln -s '" + quote(name) + "' '" + quote(srcPath + nameEdit.getText().toString()) + "'");
			if(r.length()>0 || AppCleaner.failed) Main.message(R.string.create_link_error);
			else {
				Main.getFL().listFiles();
				Main.getFL2().listFiles();
				Main.message(R.string.create_link_success);
			}
			dialog.dismiss();

		}
		else {
			dialog.dismiss();
		}
	}
}
