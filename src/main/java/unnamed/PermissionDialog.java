/*
 * Edits Unix permission bits through twelve checkboxes and applies them with root. Both the octal
 * and the symbolic forms are recomputed on every click. One constructor takes many paths under a
 * parent and starts with rwxrwxrwx. On OK it runs a PermissionWorker thread with a progress
 * dialog. The other takes a single FileEntry and reads its current bits, following a link to its
 * target, and on OK applies them in place.
 */
package unnamed;

import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import bin.editor.Main;
import bin.editor.R;

public final class PermissionDialog implements View.OnClickListener{
	String[] paths;
	String parentDir;
	
	/**
	 * octal and symbolic are set by updateModes. The worker thread reads them, so they must be
	 * final before OK starts it.
	 */
	String octal;
	String symbolic;
	
	Handler dialogUpdate;
	LayoutDialog progressDialog;
	TextView messageView;
	TextView titleView;
	
	/**
	 * Filled with failed paths by the worker and read by PermissionFinisher.
	 */
	StringBuffer errors;
	
	String currentName;
	
	private LayoutDialog dialog;
	private TextView permissionText;
	private FileEntry oneEntry;
	private View[] buttons=new View[2];
	private CheckBox[] checkBoxes=new CheckBox[12];
	
	/**
	 * Boxes 0 to 8 start checked and the three special bits start clear, so the dialog first shows
	 * rwxrwxrwx(777).
	 */
	public PermissionDialog(String[] paths,String parent,String title){
		
		dialog=new LayoutDialog(R.layout.file_permission);
		int[] b_id=new int[]{R.id.ok,R.id.cancel};
		int[] box_id=new int[]{
				R.id.checkBox1, R.id.checkBox2, R.id.checkBox3, 
				R.id.checkBox4, R.id.checkBox5, R.id.checkBox6, 
				R.id.checkBox7, R.id.checkBox8, R.id.checkBox9,
				R.id.checkBox10, R.id.checkBox11, R.id.checkBox12};
		this.paths=paths;
		this.parentDir=parent;
		
		buttons[0]=dialog.findViewById(b_id[0]);
		buttons[0].setOnClickListener(this);
		buttons[1]=dialog.findViewById(b_id[1]);
		buttons[1].setOnClickListener(this);
		permissionText=(TextView)dialog.findViewById(R.id.pertext);
		((TextView)dialog.findViewById(R.id.title)).setText(title);
		
		for(int i=0;i<12;i++){
			checkBoxes[i]=(CheckBox)dialog.findViewById(box_id[i]);
			checkBoxes[i].setOnClickListener(this);
			checkBoxes[i].setChecked(i<9?true:false);
		}
		updateModes();
		dialog.show();
	}
	
	
	/**
	 * For a link whose target is missing, only a toast appears. The dialog is not built and
	 * oneEntry stays null.
	 */
	public PermissionDialog(FileEntry entry){
		if(entry.link && !ShellFiles.exists(entry.linkTarget)){
			Main.showToastShort(R.string.linknotexist);
			return;
		}
		dialog=new LayoutDialog(R.layout.file_permission);
		int[] b_id=new int[]{R.id.ok,R.id.cancel};
		int[] box_id=new int[]{
				R.id.checkBox1, R.id.checkBox2, R.id.checkBox3, 
				R.id.checkBox4, R.id.checkBox5, R.id.checkBox6, 
				R.id.checkBox7, R.id.checkBox8, R.id.checkBox9,
				R.id.checkBox10, R.id.checkBox11, R.id.checkBox12};
		
		buttons[0]=dialog.findViewById(b_id[0]);
		buttons[0].setOnClickListener(this);
		buttons[1]=dialog.findViewById(b_id[1]);
		buttons[1].setOnClickListener(this);
		permissionText=(TextView)dialog.findViewById(R.id.pertext);
		// For a link, the target's entry is edited and its title starts with ">>".
		if(entry.link){
			oneEntry=ShellFiles.getEntry(entry.linkTarget);
			((TextView)dialog.findViewById(R.id.title)).setText(">> "+oneEntry.name);
		}else{
			oneEntry=entry;
			//single quotes keep the shell from expanding anything in the path
			String output=RootShell.runCommand("ls -l -d "+"'"+(oneEntry.parentPath+oneEntry.name).replace("'","'\\''")+"'");
			if(output!=null && output.length()>10){ //should be ?rw??rw??rw?
				oneEntry.permissions=output.substring(1,10);
			}
			((TextView)dialog.findViewById(R.id.title)).setText(oneEntry.name);
		}
		
		// A null result from permissionBits leaves all twelve boxes unchecked.
		boolean[] arr=FileSession.permissionBits(oneEntry.permissions);
		if(arr==null){
			arr=new boolean[12];
		}
		for(int i=0;i<12;i++){
			checkBoxes[i]=(CheckBox)dialog.findViewById(box_id[i]);
			checkBoxes[i].setOnClickListener(this);
			checkBoxes[i].setChecked(arr[i]);
		}
		updateModes();
		dialog.show();
	}
	
	
	/**
	 * Boxes come in threes for owner, group and others, each with weights 4, 2 and 1. Boxes 9 to
	 * 11 are the special bits, with the same weights. For example, boxes 0–3, 5, 6, 8 and 9
	 * checked give modes 7,5,5 with a special digit of 4, so octal is "4755" and symbolic is
	 * "rwsr-xr-x".
	 */
	private void updateModes(){
		boolean[] arr=new boolean[12];
		for(int i=0;i<12;i++){
			arr[i]=checkBoxes[i].isChecked();
		}
		int[] modes=new int[4];
		for(int i=0;i<4;i++){
			if(arr[i*3]){
				modes[i]+=4; //4,2,1
			}
			if(arr[i*3+1]){
				modes[i]+=2;
			}
			if(arr[i*3+2]){
				modes[i]+=1;
			}
		}
		
		StringBuffer buf=new StringBuffer();
		// The special digit is written only when it is non-zero, so a plain mode stays three
		// digits, such as "755".
		if(modes[3] != 0){
			buf.append(modes[3]).append(modes[0]).append(modes[1]).append(modes[2]);
		}else{
			buf.append(modes[0]).append(modes[1]).append(modes[2]);
		}
		octal=buf.toString();
		char[] chs=new char[9];
		for(int i=0;i<3;i++){
			if(arr[i*3]){
				chs[i*3]='r';
			}else{
				chs[i*3]='-';
			}
			if(arr[i*3+1]){
				chs[i*3+1]='w';
			}else{
				chs[i*3+1]='-';
			}
			if(arr[i*3+2]){
				// Box i+9 marks the execute slot of group i: s or S for owner and group, and t or
				// T for others. The lowercase letter is used when execute is also set.
				if(arr[i+9]){ //s t
					chs[i*3+2]=i==2?'t':'s';
				}else{
					chs[i*3+2]='x';
				}
			}else{
				if(arr[i+9]){
					chs[i*3+2]=i==2?'T':'S';
				}else{
					chs[i*3+2]='-';
				}
			}
		}
		symbolic=new String(chs);
		permissionText.setText(new StringBuffer().append(symbolic).append("(")
		.append(octal).append(")").toString());
	}
	
	@Override
	public void onClick(View v) {
		// Without root, OK only reports failure. With root, a null oneEntry means the constructor
		// that takes many paths was used, and the work runs on a thread.
		if(v==buttons[0]){
			
			if(RootShell.rootGranted){
				if(oneEntry==null){
					dialog.dismiss();
					errors=new StringBuffer();
					dialogUpdate=new DialogUpdateHandler(this);
					progressDialog=new LayoutDialog(R.layout.dg_deal,false);
					messageView=(TextView)progressDialog.findViewById(R.id.msg);
					titleView=(TextView)progressDialog.findViewById(R.id.title);
					titleView.setText(R.string.pering);
					progressDialog.show();
					new PermissionWorker(this).start();
				}else{
					
					// chmod runs only when the symbolic form changed. The success toast is shown
					// when the permissions read back are the requested ones, as in PermissionWorker.
					if(!oneEntry.permissions.equals(symbolic)){
						if(ShellFiles.changeMode(oneEntry.parentPath+oneEntry.name, octal).equals(symbolic)){
							Main.showToastShort(R.string.per_s);
						}else{
							Main.showToastLong(R.string.per_f);
						}
					}
					dialog.dismiss();
				}
			}else{
				Main.showToastLong(R.string.per_f);
				dialog.dismiss();
			}
			
		}else if(v==buttons[1]){
			dialog.dismiss();
		}else{
			// Any checkbox click recomputes both forms of the mode.
			updateModes();
		}
	}
}
