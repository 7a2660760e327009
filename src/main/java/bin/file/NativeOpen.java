/*
 * Offers the app's own viewers for one file: each button opens it in the matching handler, OK
 * falls back to the Open chooser, and any click dismisses the dialog.
 */
package bin.file;

import android.view.View;

import bin.f.ActionDialog;
import bin.main.Dalvik;
import bin.main.MusicPlayer;
import bin.mt.Main;
import bin.mt.R;

import java.io.File;

public class NativeOpen implements View.OnClickListener
{
	private ActionDialog dialog;
	private View[] ids;
	private File file;
	public NativeOpen(File f)
	{
		dialog = new ActionDialog(R.layout.nativeopen, (byte) 0);
		// Order matters: onClick finds the handler by position, so ids[0] is text and ids[10] is
		// ok; cancel, at 11, matches no branch and only dismisses.
		int[] is = {
			R.id.text,R.id.image,R.id.audio,
			R.id.font,R.id.zip,
			R.id.apk,R.id.arsc,R.id.manifest,R.id.dex,R.id.sh,
			R.id.ok,R.id.cancel
		};
		ids = new View[is.length];
		for(int i=0;i<is.length;i++)
		{
			View v = dialog.findViewById(is[i]);
			ids[i] = v;
			v.setOnClickListener(this);
		}
		file = f;
		dialog.show();
	}
	public void onClick(View v)
	{
		if(v == ids[0])
		{
			FileUtil.openTextFile(file,false);
		}
		else if(v == ids[1]) FileUtil.openImageFile(file.getPath());
		else if(v == ids[2]) new MusicPlayer(file.getPath());
		else if(v == ids[3]) FileUtil.openFontFile(file.getPath(),false);
		else if(v == ids[4]) Main.getFL().openZip(file.getPath());
		else if(v == ids[5]) new ApkView(file.getPath());
		else if(v == ids[6]) Dalvik.openArscFile(file,false);
		else if(v == ids[7]) Dalvik.openXmlFile(file,false);
		else if(v == ids[8]) Dalvik.openDexFile(file,false);
		else if(v == ids[9]) FileUtil.openSh(file.getPath(),false);
		else if(v == ids[10]) new Open(file);
		dialog.dismiss();
	}
}
