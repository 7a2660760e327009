/*
 * Posted by CopyThread after every name has been processed. It records the names in the target
 * panel's history, refreshes both panels and ends selection mode.
 */
package unnamed;

import bin.editor.Main;
import bin.editor.R;

final class CopySuccessRunnable implements Runnable{
	final CopyThread owner;
	private final boolean isPasting;
	private final String[] names;
	
	CopySuccessRunnable(CopyThread thread, boolean isPasting, String[] names){
		owner=thread;
		this.isPasting=isPasting;
		this.names=names;
	}

	@Override
	public void run() {
		
		FileBrowser from=isPasting?Main.getInactivePanel():Main.getActivePanel();
		FileBrowser to=isPasting?Main.getActivePanel():Main.getInactivePanel();
		
		// The copied names are stored as one history entry of the target panel.
		to.history.add(names);
		to.reloadCurrent();
		if(from.displayPath.startsWith(to.displayPath)){
			from.computeSummary();
		}else{
			from.updateTitle();
		}
		if(from.adapter.selectMode)from.endSelection();
		// A cancelled run still ends here, because copyRecursive returns early instead of
		// throwing, so the toast reports the cancel.
		if(owner.owner.cancelled){
			Main.showToastShort(R.string.cancelOperation);
		}else{
			Main.showToastShort(R.string.copy_s);
		}
	}
	
}
