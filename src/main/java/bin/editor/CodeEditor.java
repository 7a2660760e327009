/*
 * Edits one method's code as text in an activity that also has a find and replace bar.
 * performCreate wires the views, restores the last find and replace strings from the default
 * preferences, and starts CodeLoader behind a wait dialog, with ContentUpdateHandler receiving its
 * result. Saving passes the text to writer.write against ClassList.dexFile and sets
 * ClassList.modified. Back and exit ask to save only when the editor is editable and dirty.
 * notFound and lastNotFound stop the not-found toast from repeating across consecutive misses in
 * one direction.
 */
package bin.editor;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Process;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import unnamed.AskDialog;
import unnamed.ClassHolder;
import unnamed.MethodCode;
import unnamed.CustomToast;
import unnamed.MethodInfo;
import unnamed.WaitDialog;

public class CodeEditor extends BaseEditorActivity implements View.OnClickListener {

	EditText codeText;
	EditText findText;
	EditText replaceText;
	private SharedPreferences prefs;

	ClassHolder entry;
	MethodInfo method;

	/**
	 * save passes the whole code text to this object, so it must be set before a save is chosen.
	 */
	MethodCode writer;
	/**
	 * Set through markReadOnly. It removes the save menu item and lets back or exit close the
	 * editor without asking.
	 */
	boolean readOnly;
	boolean dirty;
 
	private View searchBar;
	private View nextButton;
	private View lastButton;
	private View cancelButton;
	private View replaceButton;
	private View replaceAllButton;
	private View replaceFindButton;
	/**
	 * findNext sets it to true and a backward search sets it to false; replace-find reads it to
	 * choose the direction of its next search.
	 */
	private boolean searchFromTop = true;//查找：上一次是否为向下查找
	/**
	 * Toast guards for backward and forward misses. Each direction's search clears the other's
	 * flag, so changing direction shows the toast again.
	 */
	boolean lastNotFound = false;
	boolean notFound = false;

	static void resetLastNotFound(CodeEditor editor) {
		editor.lastNotFound = false;
	}

	private void showMessage(String str) {//提示信息
		CustomToast.makeTextWithMessage(this, str, Toast.LENGTH_SHORT).show();
	}

	static void resetNotFound(CodeEditor editor) {
		editor.notFound = false;
	}

	/**
	 * The answer is handled by EditorCallback.
	 */
	private void confirmSave() {//确认保存
		new AskDialog(this).showWithButtonLabels(getString(R.string.prompt), 
				getString(R.string.is_save), R.string.save, R.string.nosvae, new EditorCallback(this));
	}
	
	/**
	 * Returns the layout id as the result code, with the intent that started this activity.
	 */
	final void closeEditor() {//关闭编辑器
		setResult(R.layout.dex_code_editor, getIntent());
		finish();
	}

	/**
	 * Any exception from write shows its message and returns false, and handleOptionsItem then
	 * keeps dirty set.
	 */
	final boolean saveFile() {//保存文件
		boolean ok = true;
		try {
			writer.write(ClassList.dexFile, codeText
					.getText().toString());
			ClassList.modified = true;
			showMessage(getString(R.string.save_s));//已保存
		} catch (Exception e) {
			showMessage(e.getMessage());
			ok = false;
		}
		return ok;
	}
	
	/**
	 * The search ignores case because both strings are lowercased. It begins at the selection
	 * end, so with a selection ending at 10 a match must start at 10 or later. With the caret at
	 * the very end, it reports not found.
	 */
	private void findNext() {
		lastNotFound = false;
		String srcStr = codeText.getText().toString().toLowerCase();
		String findStr = findText.getText().toString().toLowerCase();
		int pos;
		boolean find = true;
		if ((codeText.getSelectionEnd() == codeText.length()) || ((pos = srcStr.indexOf(findStr, codeText.getSelectionEnd())) == -1)) {
			find = false;
		} else {
			codeText.setSelection(pos, pos + findStr.length());
			codeText.requestFocus();
		}
		if (!find) {
			if (!notFound) {
				CustomToast.makeText(
						this,
						R.string.notfind, Toast.LENGTH_SHORT).show();
				notFound = true;
			}
		} else {
			notFound = false;
		}
		// Records a forward search so that replace-find keeps moving forward.
		searchFromTop = true;
	}

	static void markReadOnly(CodeEditor editor) {
		editor.readOnly = true;
	}

	/**
	 * Called by CodeLoader, before its message is sent, when the method has no code or the code
	 * cannot be printed: the editor turns read-only and shows no text.
	 */
	final void showLoadError() {
		markReadOnly(this);
	}
	
	@Override
	protected final void performCreate(Bundle savedInstanceState) {
		super.performCreate(savedInstanceState);
		if(!Main.bootstrapped)
		{
			Process.killProcess(Process.myPid());
		}
		else
		{
			setContentView(R.layout.dex_code_editor);
			prefs = PreferenceManager.getDefaultSharedPreferences(this);
			codeText = (EditText) findViewById(R.id.editText1);
			findText = (EditText) findViewById(R.id.editText2);
			replaceText = (EditText) findViewById(R.id.editText3);
			// The keyboard starts hidden, and the layout resizes when it opens.
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			int width = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
			// For example, a 1080-pixel-wide display gives a minimum width of 810.
			codeText.setMinWidth(width * 3 /4);
			searchBar = findViewById(R.id.search);
			lastButton = findViewById(R.id.last);
			lastButton.setOnClickListener(this);
			nextButton = findViewById(R.id.next);
			nextButton.setOnClickListener(this);
			cancelButton = findViewById(R.id.cancel);
			cancelButton.setOnClickListener(this);
			replaceButton = findViewById(R.id.replace);
			replaceButton.setOnClickListener(this);
			replaceAllButton = findViewById(R.id.replaceAll);
			replaceAllButton.setOnClickListener(this);
			replaceFindButton = findViewById(R.id.replacefind);
			replaceFindButton.setOnClickListener(this);
			codeText.setTypeface(Typeface.MONOSPACE);
			codeText
					.addTextChangedListener(new DirtyFlagWatcher(this));
			findText
					.addTextChangedListener(new EditorTextWatcher(this));
			// Restores the strings stored by handleKeyDown, which saves them on every key event,
			// before it checks which key was pressed.
			findText.setText(prefs.getString("findStr", null));
			replaceText.setText(prefs.getString("replaceStr", null));
			searchBar.setVisibility(View.GONE);
			// The code is loaded by CodeLoader on its own thread while the wait dialog shows.
			WaitDialog waitDialog = new WaitDialog(this);
			waitDialog.show();
			new CodeLoader(this, new ContentUpdateHandler(this, waitDialog)).start();
		}
	}

	@Override
	public final boolean handleKeyDown(int keyCode, KeyEvent event) {
		SharedPreferences.Editor ed = prefs.edit();
		ed.putString("findStr", findText.getText().toString());
		ed.putString("replaceStr", replaceText.getText().toString());
		ed.commit();
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (readOnly || !dirty) {
				closeEditor();
			} else {
				confirmSave();
			}
			return true;
		}
		return super.handleKeyDown(keyCode, event);
	}

	/**
	 * 编辑器的菜单选项
	 */
	@Override
	public final boolean buildOptionsMenu(Menu menu) {
		// A read-only editor offers no save item.
		if (!readOnly) {
			menu.add(0, R.string.save, 0, R.string.save);
		}
		menu.add(0, R.string.search, 0, R.string.search);
		menu.add(0, R.string.method_item_editor, 0, R.string.method_item_editor);
		menu.add(0, R.string.exit, 0, R.string.exit);
		return true;
	}

	@Override
	public final boolean handleOptionsItem(MenuItem item) {
		boolean result = true;

		switch (item.getItemId()) {
		case R.string.exit: {
			if (readOnly) {
				closeEditor();
			} else {
				if (!dirty) {
					closeEditor();
				} else {
					confirmSave();
				}
			}
		}
			break;

		case R.string.search:
			searchBar.setVisibility(View.VISIBLE);
			break;

		case R.string.save: {
			// A failed save leaves dirty true, so exiting still asks to save.
			dirty = !(saveFile());
		}
			break;
		case R.string.method_item_editor: {
			startActivity(new Intent(this, MethodItemEditor.class));
			break;
		}
		default:
			break;
		}

		return result;
	}


	@Override
	public void onClick(View view) {
		if (view == cancelButton) {
			searchBar.setVisibility(View.GONE);
		} else {
			// With empty find text, every button except cancel does nothing.
			if (findText.length() <= 0) {//如果查找内容为空，则不执行操作
				return;
			}
			// Replaces the current selection, if there is one, then searches in the last direction
			// used: forward through findNext and return, or backward by falling through to the
			// branch below.
			if (view == replaceFindButton) {//"替换-查找"按钮
				if (codeText.getSelectionStart() != codeText.getSelectionEnd()) {
					String replaceStr = replaceText.getText().toString();
					codeText.getText().replace(codeText.getSelectionStart(), 
							codeText.getSelectionEnd(), replaceStr);
				}
				if (searchFromTop) {
					findNext();
					return;
				}
			}
			int pos;
			if (view == lastButton || view == replaceFindButton) {//"上一个"按钮
				notFound = false;
				String srcStr = codeText.getText().toString().toLowerCase();
				String findStr = findText.getText().toString().toLowerCase();
				boolean find = true;
				// The search starts one character before the selection start, so the current match
				// is not found again; a selection starting at 20 needs a match starting at 19 or
				// earlier. With the caret at 0, nothing is found.
				if ((codeText.getSelectionStart() == 0) || ((pos = srcStr.lastIndexOf(findStr, codeText
						.getSelectionStart() - 1)) == -1)) {
					find = false;
				} else {
					codeText.setSelection(pos, pos + findStr.length());
					codeText.requestFocus();
				}
				if (!find) {
					if (!lastNotFound) {
						CustomToast.makeText(this,
								R.string.notfind, Toast.LENGTH_SHORT).show();
						lastNotFound = true;
					}
				} else {
					lastNotFound = false;
				}
				searchFromTop = false;
			} else if (view == nextButton) {//“下一个”按钮
				findNext();
			} else if (view == replaceButton) {//"替换"按钮
				if (codeText.getSelectionStart() != codeText.getSelectionEnd()) {
					String replaceStr = replaceText.getText().toString();
					codeText.getText().replace(codeText.getSelectionStart(), codeText.getSelectionEnd(), replaceStr);
				}
			} else if (view == replaceAllButton) {//"替换全部"按钮
				WaitDialog pd = new WaitDialog(this);
				pd.setTitle(R.string.replacing);
				pd.show();
				// The replacement works on a copy of the text in a StringBuffer, which the thread
				// and the handler share while the wait dialog is shown.
				StringBuffer buff = new StringBuffer(codeText.getText().toString());
				ReplaceAllHandler handler = new ReplaceAllHandler(this, pd,	buff);
				new ReplaceAllThread(this, buff, handler).start();
			}
		}
	}
}
