/*
 * Deletes the given names under curPath on a RemoveThread, while a progress dialog shows each path
 * through mHandler. Pressing back sets isBreak to stop the work.
 */
package bin.file;

import android.content.DialogInterface;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.TextView;

import bin.f.ActionDialog;
import bin.f.AppCleaner;
import bin.f.FileLock;
import bin.mt.R;

import java.io.File;

public class Remove implements DialogInterface.OnKeyListener
{
	volatile boolean isBreak = false;
	String currentPath;
	Handler mHandler;
	boolean checked;
	ActionDialog dialog;
	TextView messageView;

	public Remove(String[] fileNames,String curPath)
	{
		mHandler = new RemoveProgressHandler(this);
		dialog = new ActionDialog(R.layout.progress3);
		messageView = (TextView)dialog.findViewById(R.id.message);
		dialog.setOnKeyListener(this);
		dialog.show();
		new RemoveThread(this,curPath,fileNames).start();
	}
	// Escapes single quotes for use inside a single-quoted shell argument
	private static String quote(String s)
	{
		return String.valueOf(s).replace("'", "'\\''");
	}
	public boolean deleteFile(File file)
	{
		currentPath = file.getPath();
		mHandler.sendEmptyMessage(0);
		if(isBreak) return true;
		boolean result = false;
		boolean rm = false;
		// Java delete is tried first, then shell rm, where empty output means success; a non-empty
		// directory survives both and falls through to recursion.
		if(file.delete() || AppCleaner.exec("rm '" + quote(file.getPath()) + "'").length()==0) rm = true;
		if(rm && !file.exists()) return true;
		if(file.isDirectory())
		{
			FileLock lock = new FileLock(file.getPath());
			File[] listfile = file.listFiles();
			// Children are removed under a lock on the directory. The first child that fails stops
			// the loop with false, and a stop request returns true.
			if(listfile != null) for(int i = 0;i < listfile.length;i++)
			{
				if(isBreak){lock.release();return true;}
				if(!deleteFile(listfile[i].getAbsoluteFile()))
				{
					lock.release();
					return result;
				}
			}
			lock.release();
		} else return result;
		if(isBreak) return true;
		currentPath = file.getPath();
		mHandler.sendEmptyMessage(0);
		// With its children gone, the emptied directory itself is deleted.
		if(file.delete()) result = true;
		return result;
	}
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
	{
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			isBreak = true;
			return true;
		}
		return false;
	}

}
