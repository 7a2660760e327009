/*
 * Sets the task's cancelled flag, which the copy loop checks, and closes the progress dialog.
 */
package unnamed;

import android.view.View;

final class CopyCancelListener implements View.OnClickListener{
	final CopyTask owner;
	
	CopyCancelListener(CopyTask task){
		owner=task;
	}

	@Override
	public void onClick(View v) {
		owner.cancelled = true;
		owner.dialog.dismiss();
	}
}
