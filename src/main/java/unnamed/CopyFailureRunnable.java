/*
 * Posted by CopyThread when the copy throws. It logs the error, refreshes both panels and shows
 * the error text in a long toast.
 */
package unnamed;

import android.util.Log;

import bin.editor.Main;
import bin.editor.R;

final class CopyFailureRunnable implements Runnable{
	final CopyThread owner;
	private final boolean isPasting;
	private final Throwable thr;
	
	CopyFailureRunnable(CopyThread thread, Throwable thr, boolean isPasting){
		owner=thread;
		this.thr=thr;
		this.isPasting=isPasting;
	}
	
	@Override
	public void run() {
		Log.e("copy_e", thr.toString());
		
		// isPasting swaps the panels: when pasting, the copy went from the inactive panel into the
		// active one.
		FileBrowser from=isPasting?Main.getInactivePanel():Main.getActivePanel();
		FileBrowser to=isPasting?Main.getActivePanel():Main.getInactivePanel();
		
		to.reloadCurrent();
		// When the source panel's path starts with the target's path, its summary is recomputed
		// instead of only its title.
		if(from.displayPath.startsWith(to.displayPath)){
			from.computeSummary();
		}else{
			from.updateTitle();
		}
		Main.showToastLong(
				new StringBuffer().append(Main.getStringRes(R.string.copy_f))
				.append("\n")
				.append(thr.toString())
				.toString());
	}
	
}
