/*
 * Edits Unix permission bits through a dialog of twelve checkboxes: read, write and execute for
 * user, group and others, then setuid, setgid and sticky. The first constructor edits one file. It
 * follows a link to its target, reads the current mode by running ls -l -d as a shell command, and
 * on confirm applies the change with FileInfoLookup.chmod. The second constructor is for a set of
 * names under a path. It starts with the first nine boxes checked, and on confirm, with fileInfo
 * null, passes the work to ChmodTask and ChmodHandler through the shared message, outputBuffer,
 * messageView, title, mHandler and secondDialog fields. Confirming needs AppCleaner.rootAvailable.
 */
package bin.file;

import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import bin.f.ActionDialog;
import bin.f.AppCleaner;
import bin.f.FileInfoLookup;
import bin.f.FileLock;
import bin.mt.Main;
import bin.mt.R;

public class ChangePermission implements View.OnClickListener{

	private ActionDialog dialog;
	private View[] picmodes;
	private CheckBox[] modeCheckBox;
	private TextView permissionText;
	String[] name;
	String path;
	private FileInfo fileInfo;
	
	public ChangePermission(FileInfo info){
		this.picmodes = new View[2];
		this.modeCheckBox = new CheckBox[12];
		// A link whose target is missing gets only a message and no dialog.
		if(info.isLink && !(FileInfoLookup.exists(info.link))){
			Main.message(R.string.wrong);
			return;
		}
		dialog = new ActionDialog(R.layout.change_permission, (byte) 0);
		int[] buttonsIds = new int[]{R.id.confirm,R.id.cancle};
		int[] checkboxsIds = new int[]{
				R.id.user_read, R.id.user_write, R.id.user_execute, R.id.group_read, R.id.group_write, R.id.group_execute, 
				R.id.all_read, R.id.all_write, R.id.all_execute, R.id.user_s, R.id.group_s, R.id.all_t
		};
		View v = dialog.findViewById(buttonsIds[0]);
		picmodes[0] = v;
		v.setOnClickListener(this);
		v = dialog.findViewById(buttonsIds[1]);
		picmodes[1] = v;
		v.setOnClickListener(this);

		this.permissionText = (TextView)dialog.findViewById(R.id.permission);
		
		if(info.isLink){
			this.fileInfo = FileInfoLookup.getFileInfo(info.link);
			((TextView)dialog.findViewById(R.id.articlename)).setText(">> "+this.fileInfo.Name);
		}else{
			this.fileInfo = info;
			// quote the path for the shell
			String permi = AppCleaner.exec(new StringBuffer("ls -l -d '")
			.append((this.fileInfo.Path+this.fileInfo.Name).replace("'", "'\\''"))
			.append("'").toString());
			// The first character of ls -l output is the file type, so characters 1 to 9 are the
			// rwx triplets; for example "-rwxr-x--- ..." gives "rwxr-x---".
			if(permi != null && permi.length() > 10)this.fileInfo.permissions = permi.substring(1, 10);
			((TextView)dialog.findViewById(R.id.articlename)).setText(this.fileInfo.Name);
		}
		
		boolean[] permissions = FileLock.parsePermissions(this.fileInfo.permissions);
		// When parsing yields null, all twelve boxes start unchecked.
		if(permissions == null) permissions = new boolean[12];
		for(int i=0; i< CheckBoxs; i++){
			CheckBox box = (CheckBox)dialog.findViewById(checkboxsIds[i]);
			this.modeCheckBox[i] = box;
			box.setOnClickListener(this);
			this.modeCheckBox[i].setChecked(permissions[i]);
		}
		updateDisplay();
		dialog.show();
	}
	
	public ChangePermission(String[] pa, String p, String label){
		this.picmodes = new View[2];
		this.modeCheckBox = new CheckBox[12];
		dialog = new ActionDialog(R.layout.change_permission, (byte) 0);
		int[] buttonsIds = new int[]{R.id.confirm,R.id.cancle};
		int[] checkboxsIds = new int[]{
				R.id.user_read, R.id.user_write, R.id.user_execute, R.id.group_read, R.id.group_write, R.id.group_execute, 
				R.id.all_read, R.id.all_write, R.id.all_execute, R.id.user_s, R.id.group_s, R.id.all_t
		};
		name = pa;
		path = p;
		View v = dialog.findViewById(buttonsIds[0]);
		picmodes[0] = v;
		v.setOnClickListener(this);
		v = dialog.findViewById(buttonsIds[1]);
		picmodes[1] = v;
		v.setOnClickListener(this);

		this.permissionText = (TextView)dialog.findViewById(R.id.permission);
		((TextView)dialog.findViewById(R.id.articlename)).setText(label);
		for(int i=0; i<CheckBoxs; i++){
			CheckBox box = (CheckBox)dialog.findViewById(checkboxsIds[i]);
			this.modeCheckBox[i] = box;
			box.setOnClickListener(this);
			// Checks only the nine rwx boxes, so the starting mode is 777 with no special bits.
			this.modeCheckBox[i].setChecked(i<9?true:false);
		}
		updateDisplay();
		dialog.show();
	}
	
	private final static int CheckBoxs = 12;
	String permissionOctal;
	String rwxString;
	
	/**
	 * Rebuilds permissionOctal and rwxString from the boxes, and onClick compares against both.
	 * Each group of three boxes adds 4, 2 and 1. Group 3, boxes 9 to 11, becomes the special
	 * digit, where setuid is 4, setgid 2 and sticky 1.
	 */
	private void updateDisplay() {
		boolean[] pic = new boolean[CheckBoxs];
		for(int i=0; i< CheckBoxs; i++){
			pic[i] = this.modeCheckBox[i].isChecked();
		}
		int[] modes = new int[4];
		for (int i = 0; i < modes.length; ++i) {
			if (pic[i * 3]) {
				modes[i] += 4;
			}
			if (pic[i * 3 + 1]) {
				modes[i] += 2;
			}
			if (pic[i * 3 + 2]) {
				modes[i] += 1;
			}
		}
		StringBuffer PN = new StringBuffer();
		// The special digit comes first and appears only when non-zero. For example, rwx r-x r-x
		// gives modes 7,5,5 and "755"; adding setuid makes modes[3] 4 and gives "4755".
		if(modes[3] != 0) PN.append(modes[3]).append(modes[0]).append(modes[1]).append(modes[2]);
		else PN.append(modes[0]).append(modes[1]).append(modes[2]);
		permissionOctal = PN.toString();
		
		char[] rwx = new char[9];
		for (int i = 0; i < 3; ++i) {
			if (pic[i * 3]) {
				rwx[i * 3] = 'r';
			}else {
				rwx[i * 3] = '-';
			}

			if (pic[i * 3 + 1]) {
				rwx[i * 3 + 1] = 'w';
			}else {
				rwx[i * 3 + 1] = '-';
			}

			// A set special bit replaces the execute letter: lowercase when execute is also set,
			// uppercase when it is not. Others use t/T for sticky, while user and group use s/S,
			// so 4755 shows "rwsr-xr-x".
			if (pic[i * 3 + 2]) {
				if (pic[i + 9]) {
					rwx[i * 3 + 2] = (i == 2) ? 't' : 's';
				}
				else {
					rwx[i * 3 + 2] = 'x';
				}
			}
			else {
				if (pic[i + 9]) {
					rwx[i * 3 + 2] = (i == 2) ? 'T' : 'S';
				}else {
					rwx[i * 3 + 2] = '-';
				}
			}
		}
		rwxString = new String(rwx);
		PN = new StringBuffer();
		PN.append(rwxString).append("(").append(permissionOctal).append(")");
		this.permissionText.setText(PN.toString());
	}

	String message;
	StringBuffer outputBuffer;
	TextView messageView;
	TextView title;
	Handler mHandler;
	ActionDialog secondDialog;
	/**
	 * picmodes[0] is confirm and picmodes[1] is cancel; a click on any checkbox just refreshes the
	 * display.
	 */
	public void onClick(View v) {
		if(v == this.picmodes[0]){
			if(AppCleaner.rootAvailable){
				// fileInfo is null only in the multi-name constructor, which runs chmod on a
				// worker thread and shows its output in a second dialog.
				if(this.fileInfo == null){
					dialog.dismiss();
					outputBuffer = new StringBuffer();
					
					mHandler = new ChmodHandler(this);
					secondDialog = new ActionDialog(R.layout.message);
					messageView = (TextView)secondDialog.findViewById(R.id.message);
					title = ((TextView)secondDialog.findViewById(R.id.articlename));
					title.setText(R.string.begin_root);
					secondDialog.show();
					ChmodTask cmdTask = new ChmodTask(this);
					cmdTask.start();
					return;
				}
				else if(!this.fileInfo.permissions.equals(rwxString)){
					if(!(FileInfoLookup.chmod(this.fileInfo.Path+this.fileInfo.Name, permissionOctal)).equals(rwxString)){
						Main.message(R.string.change_fail);
					}
					else Main.messagel(R.string.change_done);
				}
			}
			else{
				Main.message(R.string.change_fail);
			}
			dialog.dismiss();
		}
		else if(v == this.picmodes[1]){
			dialog.dismiss();
		}
		else updateDisplay();
	}
}
