/*
 * Text editor screen: it loads a file on a background thread behind a wait dialog, switches
 * through the options menu between a read-only view mode and an edit mode, and offers
 * case-insensitive find, replace, replace-and-find and replace-all from a search panel. Saving
 * renames the existing file to a .bak copy, writes the text with the chosen encoding and gives the
 * result the earlier owner; with root it first makes the mount writable and restores it afterward.
 * The find and replace strings persist in default preferences, and the modified flag decides
 * whether back or exit asks to save first.
 */
package bin.mt;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;

import bin.editor.BaseEditorActivity;
import bin.editor.R;
import unnamed.AskDialog;
import unnamed.CustomToast;
import unnamed.FileSession;
import unnamed.FileUtil;
import unnamed.RootShell;
import unnamed.ShellFiles;
import unnamed.WaitDialog;

public class Editor extends BaseEditorActivity implements View.OnClickListener{
	/**
	 * True in edit mode; it starts true only when the "editeorlook" preference is "2", and it
	 * drives both the text area's focusability and which menu buildOptionsMenu builds.
	 */
	private boolean editing;
	private SharedPreferences prefs;
	EditText textArea,findInput,replaceInput;
	TextView titleView,statusView;
	private View searchPanel,lastButton,nextButton,cancelButton,replaceButton,replaceAllButton,replaceFindButton;
	File file;
	/**
	 * When true, saveFile takes the root path without checking RootShell.rootGranted.
	 */
	boolean needRoot=false;
	/**
	 * Charset name used when saving; null falls back to String.getBytes() with the platform
	 * default charset.
	 */
	String encoding;
	/**
	 * Direction of the last search, so replace-and-find keeps going the same way.
	 */
	private boolean searchForward=true;
	/**
	 * notFoundPrev and notFoundNext make the not-found toast appear once per run of failed
	 * searches in that direction; a hit, or a search the other way, clears them. modified is
	 * cleared here only by a successful write.
	 */
	boolean notFoundPrev=false,modified,notFoundNext=false;

	private void askSaveBeforeExit(){
		AskDialog cd=new AskDialog(this);
		// The dialog is titled with the title view's current text, and SaveDecisionListener
		// receives the user's choice.
		cd.showWithButtonLabels(titleView.getText().toString(), getString(R.string.contentChange), R.string.save, R.string.nosvae, new SaveDecisionListener(this));
    }
	/**
	 * With root (needRoot or RootShell.rootGranted) the mount holding the file is made writable only
	 * if it was read-only, and that state is restored after writing. Root access is released
	 * before the mount is restored.
	 */
	final void saveFile(){
		//点击了工具栏的保存  或者保存按钮
		if(needRoot){//不需要检测是否有root，因为肯定有
			String info=file.getParent();
			info=FileUtil.getMountPoint(info);

			boolean writable=FileUtil.isReadWrite(info);

			if(!writable)FileUtil.remount(info, true);//暂时写分区
			FileSession rootAccess=new FileSession(file);
			writeFile();
			rootAccess.close();
			if(!writable)FileUtil.remount(info, false);
		}else{
			if(RootShell.rootGranted){
				//需要检测是否有root
				String info=file.getParent();
				info=FileUtil.getMountPoint(info);
				boolean writable=FileUtil.isReadWrite(info);

				if(!writable)FileUtil.remount(info, true);//暂时写分区
				FileSession rootAccess=new FileSession(file);
				writeFile();
				rootAccess.close();
				if(!writable)FileUtil.remount(info, false);
			}else{
				// Without root the write runs with the app's own rights; failures surface only as
				// toasts from writeFile.
				writeFile();
			}
		}
	}
	/**
	 * Three routes: rename the file to .bak and write fresh; if that rename fails and root is
	 * granted, retry the rename with root on the parent directory; if the file does not exist,
	 * write directly. Each successful route clears modified and shows save_s.
	 */
	private void writeFile(){
		android.system.StructStat owner=null;
		// Stat runs before the rename so the original owner is captured; for a new file the parent
		// directory's uid and gid are used instead. Any failure is swallowed, leaving owner null
		// and skipping changeOwner later.
		try{owner=android.system.Os.stat(file.exists()?file.getPath():file.getParent());}catch(Exception e){}
		if(file.exists()){
			File f=new File(file.getAbsolutePath()+".bak");

			// An old backup is deleted first so the rename has a free target.
			if(f.exists())f.delete();
			if(!file.renameTo(f)){
				if(RootShell.rootGranted){   //没有root就不能备份一个文件
					FileUtil.refresh();
					String info=file.getParent();
					info=FileUtil.getMountPoint(info);
					boolean writable=FileUtil.isReadWrite(info);
					if(!writable)FileUtil.remount(info, true);//暂时写分区
					FileSession rootAccess=new FileSession(file.getParentFile());   //只需要写目录，所以父目录文件
					// If the rename still fails under root, bak_f is shown and nothing is written,
					// so the original file stays untouched and modified stays true.
					if(!file.renameTo(f))CustomToast.makeText(this,R.string.bak_f,Toast.LENGTH_SHORT).show();
					else {
						try{
							if(textArea.length()>0){
								// After the rename no file sits at this path, so append mode
								// starts a new file from its first byte.
								FileOutputStream out= new FileOutputStream(file.getAbsolutePath(),true);
								out.write(encoding==null?textArea.getText().toString().getBytes():
									textArea.getText().toString().getBytes(encoding));
								out.flush();
								out.close();
							}else{
								// Empty text is saved by creating a zero-length file. If that
								// fails, the method returns before changeOwner, and modified stays
								// true.
								if(!file.createNewFile()){
									CustomToast.makeText(this,R.string.save_f,Toast.LENGTH_SHORT).show();
									rootAccess.close();
									if(!writable)FileUtil.remount(info, false);
									return;
								}
							}
							// The saved file gets back the owner of the file it replaces.
							if(owner!=null)ShellFiles.changeOwner(file.getAbsolutePath(),owner.st_uid,owner.st_gid);
							modified=false;
							CustomToast.makeText(this,R.string.save_s,Toast.LENGTH_SHORT).show();
						}catch(Exception e){
							CustomToast.makeText(this, R.string.save_f,Toast.LENGTH_SHORT).show();
						}
					}
					// Root access is closed before the mount is put back, the same order saveFile
					// uses.
					rootAccess.close();
					if(!writable)FileUtil.remount(info, false);
				}else CustomToast.makeText(this,R.string.bak_f,Toast.LENGTH_SHORT).show();
			}else{ //备份成功以后就重新写
				try{
					if(textArea.length()>0){
						FileOutputStream out= new FileOutputStream(file.getAbsolutePath(),true);
						out.write(encoding==null?textArea.getText().toString().getBytes():
							textArea.getText().toString().getBytes(encoding));
						out.flush();
						out.close();
					}else{
						if(!file.createNewFile()){
							CustomToast.makeText(this,R.string.save_f,Toast.LENGTH_SHORT).show();
							return;
						}
					}
					if(owner!=null)ShellFiles.changeOwner(file.getAbsolutePath(),owner.st_uid,owner.st_gid);
					modified=false;
					CustomToast.makeText(this,R.string.save_s,Toast.LENGTH_SHORT).show();
				}catch(Exception e){
					CustomToast.makeText(this, R.string.save_f,Toast.LENGTH_SHORT).show();
				}
			}

		}else{  //如果文件不存在，就直接写就行了，无须备份。。。
			// No existing file means no backup is made; the owner captured above is the parent
			// directory's.
			try{
				if(textArea.length()>0){
					FileOutputStream out= new FileOutputStream(file.getAbsolutePath(),true);
					out.write(encoding==null?textArea.getText().toString().getBytes():
						textArea.getText().toString().getBytes(encoding));
					out.flush();
					out.close();
				}else{
					if(!file.createNewFile()){
						CustomToast.makeText(this,R.string.save_f,Toast.LENGTH_SHORT).show();
						return;
					}
				}
				if(owner!=null)ShellFiles.changeOwner(file.getAbsolutePath(),owner.st_uid,owner.st_gid);
				modified=false;
				CustomToast.makeText(this,R.string.save_s,Toast.LENGTH_SHORT).show();
			}catch(Exception e){
				CustomToast.makeText(this, R.string.save_f,Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Case-insensitive forward search that starts at the selection end and selects the hit.
	 * Example: text "abcabc", find "bc", caret at 0 selects 1..3; the next call searches from 3
	 * and selects 4..6; the call after that stops because the selection end equals the length.
	 */
	private void findNext(){
		boolean ok=false;
		notFoundPrev=false;
		String s1=textArea.getText().toString().toLowerCase();
		String s2=findInput.getText().toString().toLowerCase();		
		// With the selection already at the end there is nothing left to search, so it counts as
		// not found; the search never wraps to the start.
		if(textArea.getSelectionEnd()!=textArea.length()){
			int p=s1.indexOf(s2,textArea.getSelectionEnd());
			if(p!=-1){
				textArea.setSelection(p,p+s2.length());
				textArea.requestFocus();
				ok=true;
			}
		}
		if(!ok){
			if(!notFoundNext){
				CustomToast.makeText(Editor.this,R.string.notfind,Toast.LENGTH_SHORT).show();
				notFoundNext=true;
			}
		}else{
			notFoundNext=false;
		}
		searchForward=true;
	}
	@Override
	protected final void performCreate(Bundle savedInstanceState) {
		super.performCreate(savedInstanceState);
		setContentView(R.layout.text_editor);
		// The keyboard stays hidden on entry, and the window resizes rather than pans when the
		// keyboard appears.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		//设置软键盘显示模式

		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		editing=prefs.getString("editeorlook", "1").equals("2");
		textArea=(EditText) findViewById(R.id.editText1);
		findInput=(EditText)findViewById(R.id.editText2);
		replaceInput=(EditText)findViewById(R.id.editText3);
		titleView=(TextView)findViewById(R.id.title);
		statusView=(TextView)findViewById(R.id.textView1);
		searchPanel=findViewById(R.id.search);
		lastButton=findViewById(R.id.last);
		nextButton=findViewById(R.id.next);
		cancelButton=findViewById(R.id.cancel);
		replaceButton=findViewById(R.id.replace);
		replaceAllButton=findViewById(R.id.replaceAll);
		replaceFindButton=findViewById(R.id.replacefind);
		// The watchers receive the activity itself and are attached before the file loads.
		textArea.addTextChangedListener(new TextAreaWatcher(this));
		findInput.addTextChangedListener(new FindInputWatcher(this));

		lastButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		replaceButton.setOnClickListener(this);
		replaceAllButton.setOnClickListener(this);
		replaceFindButton.setOnClickListener(this);

		// Last session's find and replace strings are restored from preferences.
		findInput.setText(prefs.getString("findStr",null));
		replaceInput.setText(prefs.getString("replaceStr",null));
		// In view mode the text area cannot take focus or show a cursor, which keeps it read-only.
		textArea.setCursorVisible(editing);
		textArea.setFocusable(editing);
		textArea.setFocusableInTouchMode(editing);
		searchPanel.setVisibility(View.GONE);
		final WaitDialog loadingDialog=new WaitDialog(this);
		loadingDialog.show();

		Intent intent= getIntent();
		LoadCallback loadCallback=new LoadCallback(this,loadingDialog);
		// The wait dialog is shown before the loader thread starts and is handed to the callback
		// together with the activity.
		new LoadFileThread(this, intent, loadCallback).start();
	}

	@Override
	public final boolean handleKeyDown(int keyCode, KeyEvent event){
		boolean res;
		// Find and replace strings are committed on every key press, so they persist even when
		// back leaves without the save dialog.
		SharedPreferences.Editor editor=prefs.edit();
		editor.putString("findStr",findInput.getText().toString());
		editor.putString("replaceStr",replaceInput.getText().toString());
		editor.commit();
		// Back with unsaved changes opens the save dialog and consumes the key; every other key
		// goes to the base class.
		if(keyCode==KeyEvent.KEYCODE_BACK&&modified){
			askSaveBeforeExit();
			res=true;
		} else {
			res=super.handleKeyDown(keyCode,event);
		}
		return res;
	}

	@Override
	public final boolean handleOptionsItem(MenuItem item){
		int id=item.getItemId();
		// Ids match buildOptionsMenu: 0 edit mode, 1 view mode, 2 save, 3 exit, 4 show the search
		// panel.
		switch(id){
			case 0:
				editing=true;
				textArea.setCursorVisible(editing);
				textArea.setFocusable(editing);
				textArea.setFocusableInTouchMode(editing);
				textArea.requestFocus();
				// invalidateOptionsMenu makes the menu rebuild through buildOptionsMenu, swapping
				// the item set for the new mode.
				invalidateOptionsMenu();
				break;
			case 1:
				// The search panel is hidden on entering view mode, where the text area cannot
				// take focus.
				searchPanel.setVisibility(View.GONE);
				editing=false;
				textArea.setCursorVisible(editing);
				textArea.setFocusable(editing);
				textArea.setFocusableInTouchMode(editing);
				invalidateOptionsMenu();
				break;
			case 2:
				saveFile();
				break;
			case 3:
				SharedPreferences.Editor editor=prefs.edit();
				editor.putString("findStr",findInput.getText().toString());
				editor.putString("replaceStr",replaceInput.getText().toString());
				editor.commit();
				if(modified)askSaveBeforeExit();
				else finish();
				break;
			case 4:
				searchPanel.setVisibility(View.VISIBLE);
				break;
		}
		return true;
	}

	@Override
	public final boolean buildOptionsMenu(Menu menu) {
		// The menu is cleared on each build because invalidateOptionsMenu calls this again; view
		// mode offers only edit and exit, so save and search cannot be reached from it.
		menu.clear();
		if(editing){
			menu.add(0,1,0,R.string.m_look);
			menu.add(0,4,0,R.string.search);
			menu.add(1,2,0,R.string.save);
			menu.add(1,3,0,R.string.exit);
		}else{
			menu.add(0,0,0,R.string.m_editor);
			menu.add(1,3,0,R.string.exit);
		}
		return super.buildOptionsMenu(menu);
	}

	@Override
	public void onClick(View v) {
		String s1,s2;
		if(v==cancelButton){
			searchPanel.setVisibility(View.GONE);
			return;
		}
		// Empty find text stops every button except cancel, including replace and replace-all.
		if(findInput.length()<=0)return;
		if((v==lastButton)||(v==nextButton)){
			boolean ok=false;
			if(v==nextButton){
				findNext();
				return;
			}
			notFoundNext=false;
			s1=textArea.getText().toString().toLowerCase();
			s2=findInput.getText().toString().toLowerCase();
			// Backward search looks for a match starting before the selection start. Example: text
			// "abcabc", find "bc", selection 4..6 gives lastIndexOf("bc", 3) = 1, so 1..3 is
			// selected; from there, fromIndex 0 finds nothing and the toast shows.
			if(textArea.getSelectionStart()!=0){
				int p=s1.lastIndexOf(s2,textArea.getSelectionStart()-1);
				if(p!=-1){
					textArea.setSelection(p,p+s2.length());
					textArea.requestFocus();
					ok=true;
				}
			}
			if(!ok){
				if(!notFoundPrev){
					CustomToast.makeText(Editor.this,R.string.notfind,Toast.LENGTH_SHORT).show();
					notFoundPrev=true;
				}
			}else{
				notFoundPrev=false;
			}
			searchForward=false;
		}else if(v==replaceButton){
			// Replace swaps whatever is selected, matched or not, and does nothing without a
			// selection.
			if(textArea.getSelectionStart()!=textArea.getSelectionEnd()){
				s2=replaceInput.getText().toString();
				textArea.getText().replace(textArea.getSelectionStart(), textArea.getSelectionEnd(), s2);
			}
		}else if(v==replaceAllButton){
			WaitDialog dialog=new WaitDialog(this);
			dialog.setTitle(R.string.replacing);
			dialog.show();
			// The worker gets a copy of the text in a StringBuffer; the same buffer goes to
			// ReplaceCallback together with the wait dialog.
			StringBuffer buffer=new StringBuffer(textArea.getText().toString());
			new ReplaceAllThread(
				this,
                buffer,
                new ReplaceCallback(this,dialog,buffer)
			).start();
		}else if(v==replaceFindButton){
			if(textArea.getSelectionStart()!=textArea.getSelectionEnd()){
				s2=replaceInput.getText().toString();
				textArea.getText().replace(textArea.getSelectionStart(), textArea.getSelectionEnd(), s2);
			}
			// After replacing, the search continues in the direction last used, forward by
			// default.
			if(searchForward)findNext();
			else{
				//继续向前查找
				boolean ok=false;
				notFoundNext=false;
				s1=textArea.getText().toString().toLowerCase();
				s2=findInput.getText().toString().toLowerCase();
				if(textArea.getSelectionStart()!=0){
					int p=s1.lastIndexOf(s2,textArea.getSelectionStart()-1);
					if(p!=-1){
						textArea.setSelection(p,p+s2.length());
						textArea.requestFocus();
						ok=true;
					}
				}
				if(!ok){
					if(!notFoundPrev){
						CustomToast.makeText(Editor.this,R.string.notfind,Toast.LENGTH_SHORT).show();
						notFoundPrev=true;
					}
				}else{
					notFoundPrev=false;
				}
				searchForward=false;
			}
		}
	}
}
