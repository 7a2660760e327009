/*
 * Shows a chooser that opens a file under a picked MIME type through FileUtil.openFile, or passes
 * it to NativeOpen unless canNative was turned off.
 */
package bin.file;

import android.view.View;

import bin.f.ActionDialog;
import bin.mt.Main;
import bin.mt.R;

import java.io.File;

public class Open implements View.OnClickListener
{
	private ActionDialog dialog;
	private View[] ids = new View[8];
	private File file;
	private boolean canNative = true;
	public Open(File f)
	{
		dialog = new ActionDialog(R.layout.open, (byte) 0);
		int[] is = {R.id.text,R.id.image,R.id.video,R.id.audio,R.id.zip,R.id.all,R.id.modle,R.id.NativeOpen};
		for(int i=0;i<is.length;i++)
		{
			View v = dialog.findViewById(is[i]);
			ids[i] = v;
			v.setOnClickListener(this);
		}
		file = f;
		dialog.show();
	}
	public Open(File f,boolean isCanNative)
	{
		this(f);
		// Set after this(f) has already shown the dialog; it is read only when a button is
		// clicked.
		canNative = isCanNative;
	}
	public void onClick(View v)
	{
		if(v == ids[0]) FileUtil.openFile(file,"text/*");
		else if(v == ids[1]) FileUtil.openFile(file,"image/*");
		else if(v == ids[2]) FileUtil.openFile(file,"video/*");
		else if(v == ids[3]) FileUtil.openFile(file,"audio/*");
		else if(v == ids[4]) FileUtil.openFile(file,"application/zip");
		else if(v == ids[5]) FileUtil.openFile(file,"*/*");
		else if(v == ids[6]) FileUtil.openFile(file,FileUtil.getMIMEType(file.getName()));
		else if(v == ids[7])
		{
			// A refusal returns before dismissal, so the chooser stays open.
			if(!canNative) {
				Main.message(R.string.cant_native);
				return;
			}
			new NativeOpen(file);
		}
		dialog.dismiss();
	}
}
