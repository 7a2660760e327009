/*
 * Runs the whole copy off the UI thread: copyRecursive is called for each name, then the sessions
 * are closed, the recorded remounts are put back and the dialog is dismissed. Success and failure
 * share this cleanup. Then the matching runnable is posted to the progress handler so the panels
 * refresh on its thread.
 */
package unnamed;

import java.io.File;

final class CopyThread extends Thread{
	final CopyTask owner;
	private final boolean isPasting;
	private final String source;
	private final String target;
	private final String[] names;


	CopyThread(CopyTask task, String oldParent, String newParent, String[] names, boolean isPasting){
		owner=task;
		source=oldParent;
		target=newParent;
		this.names=names;
		this.isPasting=isPasting;
	}

	@Override
	public void run(){
		File oldParent=new File(source);

		// The source's file system is remounted read-write as in copyRecursive, and recorded to be
		// remounted back in the same way.
		if(!oldParent.canRead() && RootShell.rootGranted){
			String path=FileUtil.getMountPoint(source);
			if(!FileUtil.isReadWrite(path)){
				if(FileUtil.remount(path, true))
					owner.remountedPaths.add(path);
			}
		}

		// Sessions on both parent directories stay open for the whole run and are closed on either
		// path.
		FileSession sourceSession=new FileSession(new File(source));
		FileSession targetSession=new FileSession(new File(target));
		
		try{
			for(String child:names){
				// Names are joined to the parents without a separator, so both parent strings must
				// end with one, for example "/sdcard/" and "a.txt".
				File file=new File(source+child);
				File dest=new File(target+child);
				owner.copyRecursive(file, dest);
			}

			Runnable success=new CopySuccessRunnable(this, isPasting, names);
			
			sourceSession.close();
			targetSession.close();
			// Every mount point recorded in the run, by this method or by copyRecursive, is
			// remounted read-only again.
			for(String path:owner.remountedPaths){
				FileUtil.remount(path, false);
			}
			owner.dialog.dismiss();
			owner.progressHandler.post(success);
		}catch(Throwable thr){
			// Any Throwable, not only an IOException, stops the remaining names. Files already
			// copied stay in place.
			Runnable failure=new CopyFailureRunnable(this, thr, isPasting);
			
			sourceSession.close();
			targetSession.close();
			for(String path:owner.remountedPaths){
				FileUtil.remount(path, false);
			}
			owner.dialog.dismiss();
			owner.progressHandler.post(failure);
		}
	}
}
