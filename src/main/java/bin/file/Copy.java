/*
 * Copies the named entries from a source to a target on a CopyTask worker thread while a dialog
 * shows progress and offers cancel. The worker and the UI share the volatile flags isAsk, skip,
 * cancel and wait. copyFile recurses into directories. Each file is written to a temporary file
 * named after the target plus a timestamp and then renamed over the target, with FileLock held on
 * the source and on an existing target directory. When a target already exists and isAsk is set,
 * ask blocks the worker until the UI side clears wait, having set skip or cancel.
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

public class Copy {
	
	/**
	 * When false, existing targets are not asked about and the current skip value decides for each
	 * one.
	 */
	volatile boolean isAsk=true;
	volatile boolean skip=false;
	volatile boolean cancel=false;
	volatile boolean wait=false;
	ActionDialog dialog;
	Handler mHandler,mHandler2;
	String name,currentPath;
	ProgressBar progress;
	TextView messageView;
	
	public Copy(String[] name, String source, String target) {
		this(name, source, target, false);
	}
	
	public Copy(String[] name, final String source, final String target, final boolean setLastMod){
		mHandler = new CopyProgressHandler(this);
		mHandler2 = new CopyAskHandler(this);
		dialog = new ActionDialog(R.layout.copy_dialog);
		progress = (ProgressBar)dialog.findViewById(R.id.pbar);
		messageView = (TextView) dialog.findViewById(R.id.message);
		TextView title = (TextView)dialog.findViewById(R.id.articlename);
		title.setText(R.string.copy);
		
		dialog.findViewById(R.id.cancle).setOnClickListener(new CopyCancelListener(this));
		
		dialog.show();

		CopyTask th = new CopyTask(this, source, target, name, setLastMod);
		th.start();
	}

	/**
	 * Raises wait, posts message 0 to the ask handler, then polls every 100 ms until another
	 * thread clears wait; interrupts are ignored. It must run on the worker thread, since blocking
	 * the thread that handles mHandler2 would never end.
	 */
	public void ask(){
		wait=true;
		mHandler2.sendEmptyMessage(0);
		while(wait){
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
			}
		}
	}

	public void copyFile(File sourcefile, File targetFile) throws IOException{
		if(cancel)return ;
		this.currentPath = sourcefile.getPath();
		// Message 0 announces a new entry through currentPath; later messages carry the
		// percentage.
		mHandler.sendEmptyMessage(0);
		if(sourcefile.isFile()){
			String savedAttrs = null;
			if(targetFile.exists()){
				if(this.isAsk){
					this.name = targetFile.getName();
					this.ask();
				}
				if(cancel)return ;
				if(skip)return ;
				// The existing target's attributes are captured before it is replaced, so they can
				// be put onto the new copy.
				savedAttrs = FileLock.saveAttributes(targetFile.getAbsolutePath());
			}

			// copy into a temporary file first, then move it over the target
			File tempFile=new File(targetFile.getPath()+(System.currentTimeMillis()));
			FileLock f = new FileLock(sourcefile.getPath());
			BufferedInputStream in = null;
			BufferedOutputStream out = null;
			boolean error = false;
			try {
				in = new BufferedInputStream(new FileInputStream(sourcefile));
				out = new BufferedOutputStream(new FileOutputStream(tempFile));
				byte[] b = new byte[200*1024];
				Long total = sourcefile.length();
				Long now = 0L;
				while(true){
					int size=in.read(b);
					if(size<=0){
						break;
					}
					out.write(b,0,size);
					now=now+size;
					// Percent done is bytes written times 100 over the total, e.g. 51200 of 204800
					// bytes gives 25. An empty file hits end of stream first, so no division by
					// zero happens.
					mHandler.sendEmptyMessage((int)((now*100)/total));
					if(now==total)break;
					if(cancel)break;
				}
				out.flush();
			} catch (IOException e) {
				error = true;
				Log.e("error", e.toString());
				throw e;
			}finally{
				if(in!=null) in.close();
				if(out!=null) out.close();
				// On success an overwritten target gets its saved attributes back and root
				// ownership, is deleted and replaced by the temp file; a new target is set up with
				// initNewFile. On cancel or error only the temp file is removed.
				if(!cancel && !error){
					if(savedAttrs != null){
						FileLock.restoreAttributes(tempFile.getAbsolutePath(), savedAttrs);
						FileInfoLookup.chown(tempFile.getAbsolutePath(), "root", 0);
						targetFile.delete();
						tempFile.renameTo(targetFile);
					}else{
						FileInfoLookup.initNewFile(tempFile.getAbsolutePath());
						tempFile.renameTo(targetFile);
					}
				}
				else tempFile.delete();
				f.release();
			}
		}
		else if(sourcefile.isDirectory()){
			FileLock f = new FileLock(sourcefile.getPath());
			// A null listing copies no children, but the target directory is still created.
			File[] file = sourcefile.listFiles();
			FileLock targetLock = null;
			// A newly made directory is initialised; an existing one is locked for the rest of the
			// copy instead.
			if(!targetFile.exists()){
				targetFile.mkdir();
				FileInfoLookup.initNewFile(targetFile.getPath());
			}
			else targetLock = new FileLock(targetFile.getPath());
			try {
				if(file!=null)for(File child : file){
					this.copyFile(child.getAbsoluteFile(), new File(targetFile.getPath()+File.separator+child.getName()));

				}
			} catch (IOException e) {
				Log.e("error", e.toString());
				throw e;
			}finally{
				f.release();
				if(targetLock != null) targetLock.release();
			}
		}
	}
}
