/*
 * Runs on the thread this handler is bound to. For each message it shows the overwrite question
 * for the task's currentName, and the answer is handled by a ConflictChoiceListener.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import bin.editor.Main;
import bin.editor.R;

final class ConflictHandler extends Handler{
	final CopyTask owner;
	
	ConflictHandler(CopyTask task){
		owner=task;
	}
	
	@Override
	public void handleMessage(Message msg) {
		
		new CopyAskDialog().show(new StringBuffer().append(owner.currentName).append(Main.getStringRes(R.string.exist)).toString(),
				new ConflictChoiceListener(this));
		super.handleMessage(msg);
	}
	
}
