/*
 * Runs on the handler's thread after PermissionWorker finishes. It ends the panel's selection,
 * then either lists the failed paths in the progress dialog or closes it with a success toast.
 */
package unnamed;

import bin.editor.Main;
import bin.editor.R;

final class PermissionFinisher implements Runnable{
	final PermissionWorker task;
	
	PermissionFinisher(PermissionWorker task){
		this.task=task;
	}
	
	@Override
	public void run() {
		Main.getActivePanel().endSelection();
		// When there are errors, the dialog stays open and can be dismissed by a touch outside it.
		if(task.owner.errors.length()>0){
			task.owner.titleView.setText(R.string.per_f2);
			task.owner.messageView.setText(task.owner.errors.toString().trim());
			task.owner.progressDialog.enableCancelOnTouch();
		}else{
			task.owner.progressDialog.dismiss();
			Main.showToastShort(R.string.per_s);
		}
		
	}
	
}
