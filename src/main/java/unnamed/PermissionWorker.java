/*
 * Applies the dialog's octal mode to each path under parentDir in order, updating the progress
 * text before each one. A path counts as failed when the permissions it reports back differ from
 * the requested symbolic form.
 */
package unnamed;

final class PermissionWorker extends Thread{
	final PermissionDialog owner;
	
	PermissionWorker(PermissionDialog owner){
		this.owner=owner;
	}
	
	@Override
	public void run(){
		int i=0;
		for(;i<owner.paths.length;i++){
			owner.currentName=owner.paths[i];
			// currentName is set before the message is sent, so the handler shows this path.
			owner.dialogUpdate.sendEmptyMessage(0);
			String result=ShellFiles.changeMode(owner.parentDir+owner.paths[i], owner.octal);
			if(!result.equals(owner.symbolic)){
				owner.errors.append(owner.paths[i]).append("\n");
			}
		}
		PermissionFinisher finisher=new PermissionFinisher(this);
		// The finisher is posted to the same handler, so it runs after the pending progress
		// updates.
		owner.dialogUpdate.post(finisher);
	}
}
