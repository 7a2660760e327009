/*
 * Lets the user choose where to unpack a zip file and starts ZipExtractThread there. The thread
 * and the UI share this object's fields: progress and its cancelled flag, the overwrite flags,
 * targetName and errorMessage. The thread blocks in waitForCompletion while ZipExistHandler shows
 * the overwrite prompt, and it ends by sending a result code to finishHandler.
 */
package unnamed;

import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import bin.editor.Main;
import bin.editor.R;

import java.io.File;

public final class ZipExtractDialog implements View.OnClickListener
{
	/**
	 * Filled in by the thread before it sends code 1.
	 */
	String errorMessage;
	ZipProgressDialog progress;
	File archiveFile;
	FileBrowser panel = Main.getActivePanel();
	String targetName;
	/**
	 * While askOverwrite is true, each existing target prompts. skipExisting keeps the last answer.
	 */
	boolean askOverwrite = true;
	boolean skipExisting = false;
	private RadioGroup destGroup;
	private EditText destText;
	Handler finishHandler = new ZipDialogHandler(this);
	Handler waitHandler = new ZipExistHandler(this);
	/**
	 * volatile because the worker polls it while the callback on the handler's thread clears it.
	 */
	volatile boolean waiting = false;
	private LayoutDialog dialog;

	public ZipExtractDialog(String path)
	{
		super();
		archiveFile = new File(path);
		dialog = new LayoutDialog(R.layout.zip_uncompress);
		EditText editText = (EditText)dialog.findViewById(R.id.editText2);
		editText.setText(path);
		editText.setCursorVisible(false);
		editText.setFocusable(false);
		editText.setFocusableInTouchMode(false);
		editText.setSelection(path.length());
		destGroup = (RadioGroup)dialog.findViewById(R.id.radioGroup1);
		destText = (EditText)dialog.findViewById(R.id.editText1);
		destText.setText(Main.rootPath);
		RadioButton button = (RadioButton)dialog.findViewById(R.id.radio1);
		// The label is the file name up to its last dot, so "app.v2.zip" shows "app.v2/"; a name
		// with no dot is used whole.
		int dot = archiveFile.getName().lastIndexOf('.');
		button.setText(String.format(Main.getStringRes(R.string.uncompress_to), (dot == -1 ? archiveFile.getName() : archiveFile.getName().substring(0, dot)) + "/"));
		dialog.findViewById(R.id.ok).setOnClickListener(this);
		dialog.findViewById(R.id.cancel).setOnClickListener(this);
		dialog.show();
	}

	// Blocks the calling worker thread until the overwrite prompt has been answered
	public void waitForCompletion()
	{
		// Set before posting so the callback's reset cannot be lost. The handler runs on the
		// thread that built this dialog, so a call from that thread would wait forever.
		waiting = true;
		waitHandler.sendEmptyMessage(0);
		while (waiting)
		{
			try
			{
				Thread.sleep(100);
			}catch (InterruptedException e)
			{}
		}
	}

	@Override
	public void onClick(View view)
	{
		if (view.getId() == R.id.ok)
		{
			String to = null;
			switch (destGroup.getCheckedRadioButtonId())
			{
			case R.id.radio0:
				to = panel.path;
				break;
			case R.id.radio1:
				int dot = archiveFile.getName().lastIndexOf('.');
				// With panel.path "/sdcard/" and "app.v2.zip" this gives "/sdcard/app.v2/", which
				// matches the label.
				to = panel.path + (dot == -1 ? archiveFile.getName() : archiveFile.getName().substring(0, dot)) + '/';
				break;
			case R.id.radio2:
				to = destText.getText().toString();
				break;
			}
			File dir = new File(to);
			// A missing folder is created along with its parents. An existing path that is not a
			// folder is refused.
			if (!dir.exists())
			{
				if (!dir.mkdirs())
				{
					Main.showToastShort(R.string.create_uncompress_dir_error);
					dialog.dismiss();
					return;
				}
			}else
			{
				if (!dir.isDirectory())
				{
					Main.showToastShort(R.string.create_uncompress_dir_error);
					dialog.dismiss();
					return;
				}
			}
			progress = new ZipProgressDialog(R.string.uncompressing);
			progress.show();
			new ZipExtractThread(this, to).start();
		}
		// Also reached for Cancel, which only closes the dialog.
		dialog.dismiss();
	}
}
