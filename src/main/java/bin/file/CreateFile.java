/*
 * Shows a dialog that creates an empty file or directory in the current panel's directory. Two
 * radio buttons act as one exclusive choice and swap the default name when it has not been edited.
 * On confirm the name is added to the panel path, and an existing entry is refused. The entry is
 * created while a lock is held on the parent directory, and on success the current list is
 * refreshed. The other list is refreshed too when its mark is 0 and it shows the same absPath.
 */
package bin.file;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import bin.f.ActionDialog;
import bin.f.FileInfoLookup;
import bin.f.FileLock;
import bin.mt.Main;
import bin.mt.R;

import java.io.File;
import java.io.IOException;

public class CreateFile implements View.OnClickListener{
	
	private View[] button;
	private RadioButton[] isFileRadioButton;
	private ActionDialog dialog;
	private EditText createFile;
	/**
	 * Both default names are loaded once, when the class is initialised.
	 */
	private static String fileDefaultName = Main.getStr(R.string.default_name);
	private static String dirDefaultName = Main.getStr(R.string.default_dir_name);
	
	public CreateFile(){
		this.button = new View[10];
		this.isFileRadioButton = new RadioButton[2];
		dialog = new ActionDialog(R.layout.create_file, (byte) 0);
		int[] buttonsIds = new int[]{R.id.confirm,R.id.cancle};
		int[] isFileRadioButtonsId = new int[]{R.id.file, R.id.dir};
		this.createFile = (EditText)dialog.findViewById(R.id.create_file);
		this.createFile.setText(fileDefaultName);
		View v = dialog.findViewById(buttonsIds[0]);
		button[0] = v;
		v.setOnClickListener(this);
		v = dialog.findViewById(buttonsIds[1]);
		button[1] = v;
		v.setOnClickListener(this);
		RadioButton rb = (RadioButton)dialog.findViewById(isFileRadioButtonsId[0]);
		isFileRadioButton[0] = rb;
		rb.setOnClickListener(this);
		rb = (RadioButton)dialog.findViewById(isFileRadioButtonsId[1]);
		isFileRadioButton[1] = rb;
		rb.setOnClickListener(this);
		dialog.show();
	}

	public void onClick(View v) {
		if(v == this.button[0]){
			boolean dir = isFileRadioButton[1].isChecked();
			String pa = createFile.getText().toString();
			// An empty name creates nothing and just closes the dialog.
			if(pa.length() > 0){
				File newFile;
				FileList f = Main.getFL();
				newFile = new File(f.path+pa);
				if(newFile.exists()){Main.message(R.string.exist);return;}
				FileLock f2 = new FileLock(new File(f.path));
				boolean success;
				if(dir)success = newFile.mkdir();else
					try {
						success = newFile.createNewFile();
					} catch (IOException e) {success = false;}
					// The parent lock is released whatever the outcome, before the lists are
					// refreshed.
					f2.release();
					if(success) {
						f.listFiles();
						FileList f1 = Main.getFL2();
						if(f1.adapter.mark == 0 && f1.absPath.equals(f.absPath)) f1.listFiles();
						FileInfoLookup.initNewFile(newFile.getPath());
						Main.message(R.string.create_done);
					}
					else Main.message(R.string.create_fail);
			}
			dialog.dismiss();
		}
		else if(v == this.button[1])dialog.dismiss();
		else if(v == this.isFileRadioButton[0]){
			// The radio buttons are kept exclusive by hand. The default name is swapped only when
			// the text still equals the other default.
			isFileRadioButton[1].setChecked(false);
			if(this.createFile.getText().toString().equals(dirDefaultName))this.createFile.setText(fileDefaultName);
		}
		else if(v == this.isFileRadioButton[1]){
			isFileRadioButton[0].setChecked(false);
			if(this.createFile.getText().toString().equals(fileDefaultName))this.createFile.setText(dirDefaultName);
		}
	}
}
