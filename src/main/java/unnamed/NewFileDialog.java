/*
 * Shows a dialog for creating an empty directory or file in the active panel's directory. The two
 * radio buttons choose the kind, and the name field follows the choice while it still holds a
 * default name. On success both panels are refreshed where they show that directory.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import bin.editor.Main;
import bin.editor.R;

import java.io.File;
import java.io.IOException;

public final class NewFileDialog implements View.OnClickListener{
	private final LayoutDialog dialog;
	private View[] buttons=new View[10];
	private RadioButton[] radios=new RadioButton[2];
	private EditText editText;
	/**
	 * The default names are read from resources once, when the class loads.
	 */
	private static String defaultDirName=Main.getStringRes(R.string.newd);
	private static String defaultFileName=Main.getStringRes(R.string.newf);
	
	public NewFileDialog(){
		
		dialog=new LayoutDialog(R.layout.file_create);
		int[] b_id=new int[]{R.id.ok,R.id.cancel};
		int[] rd_id=new int[]{R.id.radioButton1,R.id.radioButton2};
		
		editText=(EditText)dialog.findViewById(R.id.editText1);
		editText.setText(defaultDirName);
		
		buttons[0]=dialog.findViewById(b_id[0]);
		buttons[0].setOnClickListener(this);
		buttons[1]=dialog.findViewById(b_id[1]);
		buttons[1].setOnClickListener(this);
		radios[0]=(RadioButton)dialog.findViewById(rd_id[0]);
		radios[0].setOnClickListener(this);
		radios[1]=(RadioButton)dialog.findViewById(rd_id[1]);
		radios[1].setOnClickListener(this);
		dialog.show();
	}
	
	
	@Override
	public void onClick(View v) {
		if(v==buttons[0]){ //create
			boolean success=false;
			String name=editText.getText().toString();
			// An empty name makes OK just close the dialog.
			if(name.length()>0){
				FileBrowser active=Main.getActivePanel();
				// active.path is joined to the name directly, so it must end with a separator.
				File target=new File(active.path+name);
				// An existing name keeps the dialog open so that the user can edit it.
				if(target.exists()){
					Main.showToastShort(R.string.file_exists);
					return;
				}
				FileSession session=new FileSession(new File(active.path));
				// The first radio means a directory. An IOException from createNewFile counts as a
				// failure.
				if(radios[0].isChecked())
					success=target.mkdir(); // dir
				else{
					try{
						success=target.createNewFile(); //file
					}catch(IOException e){}
				}
				session.close();
				
				if(success){
					active.reloadCurrent();
					FileBrowser inactive=Main.getInactivePanel();
					// The other panel is reloaded only in mode 0 and when it shows the same
					// directory.
					if(inactive.adapter.mode==0 && inactive.displayPath.equals(active.displayPath)){
						inactive.reloadCurrent();
					}
					ShellFiles.makeOpenAccess(target.getPath());
				}else{
					// On failure the dialog closes without the success toast.
					Main.showToastShort(R.string.new_f);
					dialog.dismiss();
					return;
				}
				
				Main.showToastShort(R.string.new_s);
				
			}
			dialog.dismiss();
		}else if(v==buttons[1]){
			dialog.dismiss();
		}else if(v==radios[0]){ //folder
			// The two radios are made exclusive here by unchecking the other one.
			radios[1].setChecked(false);
			// The default name is swapped only if the user has not edited it, so a typed name is
			// kept.
			if(editText.getText().toString().equals(defaultFileName))
				editText.setText(defaultDirName);
		}else if(v==radios[1]){ //file
			radios[0].setChecked(false);
			if(editText.getText().toString().equals(defaultDirName))
				editText.setText(defaultFileName);
		}
	}
}
