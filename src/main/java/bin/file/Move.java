/*
 * Moves files and directory trees on a MoveThread while a progress dialog shows the current path;
 * a copy flag is passed through to that thread. moveFile tries a plain rename first. When rename
 * fails, for example across file systems, it copies into a temp file beside dst, renames that into
 * place and only then deletes the source. The volatile flags are shared between threads: cancel
 * stops work, isAsk and skip decide what happens to existing targets, and wait holds ask until an
 * answer arrives.
 */
package bin.file;

import android.os.Handler;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import bin.f.ActionDialog;
import bin.f.FileInfoLookup;
import bin.f.FileLock;
import bin.mt.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class Move
{
	public Move(String[] names,String srcPath,String dstPath)
	{
		this(names,srcPath,dstPath,false);
	}
	public Move(String[] names,String srcPath,String dstPath,boolean copy)
	{
		// Field initializers, including dialog, run before this body, so findViewById is valid
		// here.
		TextView title = (TextView)dialog.findViewById(R.id.title);
		title.setText(R.string.moveing);
		dialog.findViewById(R.id.cancel).setOnClickListener(new MoveCancelListener(this));
		dialog.show();
		new MoveThread(this,srcPath,dstPath,names,copy).start();
	}
	volatile boolean cancel = false,isAsk = true,skip = false,wait = false;
	String name;
	String currentPath;
	Handler mHandler = new MoveProgressHandler(this),mHandler2 = new MoveAskHandler(this);
	ActionDialog dialog = new ActionDialog(R.layout.progress2);
	ProgressBar progress = (ProgressBar)dialog.findViewById(R.id.progress);
	TextView messageView = (TextView)dialog.findViewById(R.id.message);
	public void ask()
	{
		// Blocks the calling thread, polling every 100 ms, until wait is cleared after
		// MoveAskHandler gets its message.
		wait = true;
		mHandler2.sendEmptyMessage(0);
		while(wait)
		{
			try{
				Thread.sleep(100);
			}catch(InterruptedException e){}
		}
	}
	public void moveFile(File src,File dst) throws IOException
	{
		if(!cancel)
		{
			currentPath = src.getPath();
			mHandler.sendEmptyMessage(0);
			if(src.isFile())
			{
				String atr = null;
				if(dst.exists())
				{
					if(isAsk)
					{
						name = dst.getName();
						ask();
					}
					if(cancel || skip) return;
					atr = FileLock.getAttributes(dst.getAbsolutePath());
				}
				// The temp name is dst's path plus digits from the clock, so a partial copy never
				// sits under the final name.
				File f = new File(dst.getPath() + System.currentTimeMillis());
				FileLock srcLock = new FileLock(src.getPath());
				if(src.renameTo(dst)) mHandler.sendEmptyMessage(100);
				else {
					boolean success = true;
					BufferedInputStream in = null;BufferedOutputStream out = null;
					try {
						in = new BufferedInputStream(new FileInputStream(src));
						out = new BufferedOutputStream(new FileOutputStream(f));
						int len = 0;
						byte[] buffer = new byte[1024*200];
						Long total = 0L;
						Long fLen = src.length();
						while((len=in.read(buffer))>0)
						{
							out.write(buffer,0,len);
							total += len;
							// Percent done: 512000 copied of 1024000 gives 50. An empty source
							// never enters the loop, so fLen is never 0 here.
							mHandler.sendEmptyMessage((int)((total * 100)/fLen));

							if(total == fLen) break;
							if(cancel) {success = false;break;}
						}
						out.flush();
					} catch (IOException e) {
						Log.e("MoveFile Error: ",e.toString());
						success = false;
						throw e;
					} finally {
						if(in != null) in.close();
						if(out != null) out.close();
						if(cancel || !success)
						{
							f.delete();
							srcLock.release();
						}
						else {
							// An existing target's attributes carry over to the new file, which is
							// given root ownership before the old target is deleted and replaced.
							if(atr != null) {
								FileLock.setAttributes(f.getAbsolutePath(),atr); 
								FileInfoLookup.changeOwner(f.getAbsolutePath(),"root",0);
								dst.delete();
								success = f.renameTo(dst);
							}
							else {
								FileInfoLookup.setDefaultOwner(f.getAbsolutePath());
								success = f.renameTo(dst);
							}
							// The source goes only once the copy is in place under dst.
							if(success) src.delete();
						}
					}
				}
			}
			else if(src.isDirectory())
			{
				FileLock srcLock = new FileLock(src.getPath());
				// If the whole directory cannot be renamed, its children are moved one by one into
				// dst, which is created when absent, and src is removed once empty.
				if(!src.renameTo(dst))
				{
					FileLock dstLock = null;
					if(!dst.exists()){
						dst.mkdir();
						FileInfoLookup.setDefaultOwner(dst.getPath());
					} 
					else dstLock = new FileLock(dst.getPath());
					File[] files = src.listFiles();
					try{
						if(files != null) for(File f:files)
						{
							moveFile(f.getAbsoluteFile(),new File(dst.getPath() + File.separator + f.getName()));
						}
						if(src.delete()) { 
							if(dstLock != null) dstLock.release();
						}
					} catch(IOException e) {
						Log.e("MT error",e.toString());
						throw e;
					}finally{
						srcLock.release();
						if(dstLock != null) dstLock.release();
					}
				}
			}
		}

	}
}
