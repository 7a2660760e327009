/*
 * Shows a progress dialog and starts a CopyThread, which calls copyRecursive for each name.
 * Progress and conflict questions reach the UI through two Handlers. The copy thread then polls
 * waiting until a ConflictChoiceListener answers. Mount points remounted read-write along the way
 * are collected in remountedPaths so the thread can put them back at the end.
 */
package unnamed;

import android.os.Handler;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import bin.edit.text.FileChangeNotifier;
import bin.editor.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * State here is shared between the copy thread and the UI handlers. Those handlers set cancelled,
 * askOnConflict, skipExisting and waiting.
 */
public final class CopyTask {
	
	/**
	 * Checked before each file or directory and after each buffer is written, so a cancel stops
	 * the walk and removes any partial file.
	 */
	volatile boolean cancelled=false;
	volatile boolean askOnConflict=true;
	volatile boolean skipExisting=false;
	
	/**
	 * Set by the copy thread before it asks about a conflict, and cleared by the listener on any
	 * answer or on cancel.
	 */
	volatile boolean waiting=false;
	
	/**
	 * Filled on the copy thread by copyRecursive and CopyThread, and read by CopyThread once the
	 * copy has finished or failed.
	 */
	ArrayList<String> remountedPaths=new ArrayList<String>();
	
	Handler progressHandler;
	Handler conflictHandler;
	
	LayoutDialog dialog;
	ProgressBar progressBar;
	TextView messageView;
	String currentPath;
	String currentName;
	
	
	/**
	 * Same as passing isPasting as false.
	 */
	public CopyTask(String[] files, String source, String dest){
		this(files,source,dest,false);
	}
	public CopyTask(String[] names, String oldParent, String newParent, boolean isPasting){
		
		progressHandler=new CopyProgressHandler(this);
		
		conflictHandler=new ConflictHandler(this);
		
		dialog = new LayoutDialog(R.layout.file_copy, false);
		progressBar = (ProgressBar)dialog.findViewById(R.id.progressBar1);
		messageView = (TextView)dialog.findViewById(R.id.msg);
		
		
		((TextView)dialog.findViewById(R.id.title)).setText(R.string.copying);
		dialog.findViewById(R.id.cancel).setOnClickListener(new CopyCancelListener(this));
		dialog.show();
		
		// The thread starts only after the dialog and handlers exist, because copyRecursive uses
		// them at once.
		new CopyThread(this, oldParent, newParent, names, isPasting).start();
	}
	
	//recursive copy
	public void copyRecursive(File source, File dest) throws IOException{
		if(cancelled){
			return;
		}
		currentPath=source.getPath();
		// Sends progress 0 so that the dialog shows the new path.
		progressHandler.sendEmptyMessage(0);
		
		String sourcePath=null;
		// For an unreadable source, with root, its file system is remounted read-write. A remount
		// done here is recorded so that CopyThread puts it back afterwards.
		if(!source.canRead() && RootShell.rootGranted){
			sourcePath=FileUtil.getMountPoint(source.getParent());
			if(!FileUtil.isReadWrite(sourcePath)){
				if(FileUtil.remount(sourcePath, true))
					remountedPaths.add(sourcePath);
			}
		}
		
		if(source.isFile()){
			boolean needDel=false;
			if(dest.exists()){
				// Blocks the copy thread in steps of 100 ms until the UI answers. If askOnConflict
				// was turned off, the earlier skipExisting choice is applied without asking.
				if(askOnConflict){
					currentName=dest.getName();
					waiting=true;
					conflictHandler.sendEmptyMessage(0);
					while(waiting){
						try{
							Thread.sleep(100);
						}catch(InterruptedException e){
						}
					}
				}
				// skipExisting skips only this file here; the walk continues.
				if(cancelled || skipExisting)
					return;
				needDel=true;
			}
			// Data goes to a sibling temp file named as dest's path followed by the current
			// millisecond count, so an existing dest stays intact until the copy completes.
			File newDest=new File(dest.getPath() + String.valueOf(System.currentTimeMillis()));
			
			FileSession session=new FileSession(source.getPath());
			
			BufferedInputStream in=null;
			BufferedOutputStream out=null;
			boolean errorDetected=false;
			try{
				in=new BufferedInputStream(new FileInputStream(source));
				out=new BufferedOutputStream(new FileOutputStream(newDest));
				byte[] buf=new byte[204800]; //200kb
				int len;
				// The length is taken once, before the loop.
				Long total=source.length();
				
				Long counter=new Long(0);
				do{
					len=in.read(buf);
					if(len>0){
						out.write(buf,0,len);
						counter+=len;
						// Percentage of bytes written so far. For a 409600-byte file, the first
						// 204800-byte buffer sends 50. An empty file reads -1 at once, so total is
						// never used as a divisor.
						progressHandler.sendEmptyMessage((int)(counter*100/total));
						// The loop stops once the sampled length has been written, even if the
						// source has grown since.
						if(counter==total || cancelled){
							break;
						}
					}
				}while(len>0);
				out.flush();
			}catch(IOException e){
				Log.e("error", e.toString());
				errorDetected=true;
				throw e;
			}finally{
				if(in!=null) in.close();
				if(out!=null) out.close();
				// On cancel or error the temp file is deleted. Otherwise it gets open access and
				// owner 0:0, any existing dest is deleted, and the temp file is renamed into
				// place.
				if(cancelled || errorDetected){
					newDest.delete();
				}else{
					if(needDel){
						ShellFiles.makeOpenAccess(newDest.getAbsolutePath());
						ShellFiles.changeOwner(newDest.getAbsolutePath(),0,0);
						dest.delete();
						errorDetected=!newDest.renameTo(dest);
					}else{
						ShellFiles.makeOpenAccess(newDest.getAbsolutePath());
						ShellFiles.changeOwner(newDest.getAbsolutePath(),0,0);
						errorDetected=!newDest.renameTo(dest);
					}
					// Listeners are told about dest even when the rename has failed.
					FileChangeNotifier.notifyChanged(dest);
				}
				session.close();
			}
			// A copy that could not take dest's place fails, and its temp file goes.
			if(errorDetected){
				newDest.delete();
				throw new IOException("cannot replace "+dest.getPath());
			}
		}else if(source.isDirectory()){
			FileSession sourceSession=new FileSession(source.getPath());
			FileSession targetSession = null;
			// A new directory is created and given open access. An existing one is merged into,
			// and a session is held open on it during the walk.
			if(!dest.exists()){
				dest.mkdir();
				ShellFiles.makeOpenAccess(dest.getPath());
			}else{
				targetSession=new FileSession(dest.getPath());
			}
			try{
				// listFiles returns null for an unreadable directory, and then nothing inside it
				// is copied.
				File[] subFileList=source.listFiles();
				if(subFileList!=null)for(File subFile: subFileList){
					copyRecursive(subFile.getAbsoluteFile(), new File(dest.getPath(),subFile.getName()));
				}
			}catch(IOException e){
				Log.e("error", e.toString());
				throw e;
			}finally{
				sourceSession.close();
				if(targetSession!=null) targetSession.close();
			}
		}
	}
}
