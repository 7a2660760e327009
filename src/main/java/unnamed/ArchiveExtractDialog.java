/*
 * Drives extraction of an archive read by ArchiveReader. The constructor shows a dialog for
 * choosing the destination, and onClick checks or creates that folder and starts
 * ArchiveExtractThread. The worker and the UI share this object's fields: progress, the overwrite
 * flags, the output file and stream, and running. The worker reports progress through onProgress
 * and results through finishHandler, and it blocks in waitForCompletion while ExistPromptHandler
 * asks about an existing file.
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
import java.io.FileOutputStream;

public final class ArchiveExtractDialog extends DialogCallback implements
		View.OnClickListener, ProgressListener
{
	/**
	 * Set by the worker before it sends code 1 to finishHandler.
	 */
	String errorMessage;
	ProgressDialog progress;
	File archiveFile;
	File outputFile;
	FileOutputStream outputStream;
	FileBrowser panel = Main.getActivePanel();
	String targetName;
	/**
	 * While askOverwrite is true, every existing target asks again. skipExisting holds the last
	 * answer given.
	 */
	boolean askOverwrite = true;
	boolean skipExisting = false;
	private RadioGroup destGroup;
	private EditText destText;
	Handler finishHandler = new ExtractDialogHandler(this);
	Handler waitHandler = new ExistPromptHandler(this);
	volatile boolean waiting = false;
	/**
	 * Cleared by onCancel so that the worker's failure path returns without reporting an error.
	 */
	boolean running = true;
	ArchiveReader archive = null;
	private LayoutDialog dialog;
	/**
	 * Compressed sizes of the entries skipped so far, added to the reader's count in onProgress.
	 */
	long bytesDone = 0;

	public ArchiveExtractDialog(String path)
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
		// The label uses the archive name up to its last dot, so "data.tar.gz" shows "data.tar/";
		// a name with no dot is used whole.
		int dot = archiveFile.getName().lastIndexOf('.');
		button.setText(String.format(Main.getStringRes(R.string.uncompress_to), (dot == -1 ? archiveFile.getName() : archiveFile.getName().substring(0, dot)) + "/"));
		dialog.findViewById(R.id.ok).setOnClickListener(this);
		dialog.findViewById(R.id.cancel).setOnClickListener(this);
		dialog.show();
	}

	@Override
	public void onProgress(long done, long total)
	{
		// With bytesDone 300, done 200 and total 1000, the bar shows 50.
		progress.setProgress((int) ((bytesDone + done) * 100 / total));
	}

	@Override
	public boolean onConfirm()
	{
		return true;
	}

	@Override
	public void onCancel()
	{
		// running is cleared first so that an exception the worker meets after this point is not
		// shown as an error. The partial output file is then removed.
		running = false;
		try
		{
			outputStream.close();
		}catch (Exception e)
		{}
		// Null when Cancel comes before the first file.
		if (outputFile != null)
			outputFile.delete();
		Main.getInactivePanel().reloadCurrent();
		Main.showToastShort(R.string.cancelOperation);
		progress.dismiss();
	}

	// Blocks the calling worker thread until the overwrite prompt has been answered
	public void waitForCompletion()
	{
		// waiting is set before the prompt is posted so the callback's reset to false cannot be
		// overwritten. The prompt runs on the handler's thread, so a call from that thread would
		// never return.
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
				// Same stem as the radio label: with panel.path "/sdcard/" and "data.tar.gz", the
				// target is "/sdcard/data.tar/".
				to = panel.path + (dot == -1 ? archiveFile.getName() : archiveFile.getName().substring(0, dot)) + '/';
				break;
			case R.id.radio2:
				to = destText.getText().toString();
				break;
			}
			File dir = new File(to);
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
			progress = new ProgressDialog(this);
			progress.show();
			new ArchiveExtractThread(this, to).start();
		}
		dialog.dismiss();
	}
}
