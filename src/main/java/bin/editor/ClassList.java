/*
 * Keeps one opened dex file in static fields and shows its classes as a folder tree in a list
 * activity. open loads the DexFile, load maps each class name (without its 'L' and ';') to its
 * ClassHolder, and builds a ClassTree from those names, and the adapter shows the tree's current
 * children. viewMode is set to a code before each notifyDataSetInvalidated call. The static find
 * methods walk the class map, adding a class at most once when one of its direct or virtual
 * methods matches, and stop when the progress dialog is cancelled. The start methods run these
 * searches in search tasks on new threads. Renames and deletes edit the dex tables and set
 * modified, and save rebuilds a new dex from the map and writes it over the file after keeping a
 * .bak copy.
 */
package bin.editor;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import unnamed.AskDialog;
import unnamed.ByteWriter;
import unnamed.Checksum;
import unnamed.ClassData;
import unnamed.ClassHolder;
import unnamed.MethodCode;
import unnamed.CustomToast;
import unnamed.DexFile;
import unnamed.EditorOpener;
import unnamed.LayoutDialog;
import unnamed.MethodInfo;
import unnamed.DexSearchDialog;
import unnamed.SearchProgressDialog;
import unnamed.MemberSearchDialog;
import unnamed.TypeItem;
import unnamed.WaitDialog;

public class ClassList extends BaseListActivity {
	
	/**
	 * The class opened from the list. It is set by select and by handleListItemClick, and cleared
	 * in performDestroy.
	 */
	public static ClassHolder selectedEntry;
	public static String selectedItem;
	public static DexFile dexFile;
	/**
	 * Set by class deletes and by CodeEditor saves, and cleared by a successful save and by
	 * performDestroy. When it is true, pressing back at the top menu asks whether to save.
	 */
	public static boolean modified;
	
	/**
	 * Keys are class names stripped of the leading 'L' and trailing ';', so "Lfoo/Bar;" is stored
	 * as "foo/Bar". Values are the ClassHolders from dexFile.classDefs. save writes the dex from
	 * this map, so a class must be in it to be saved.
	 */
	public static HashMap classes;
	public static File file;

	
	/**
	 * The last search input. An empty searchName means no string or method-name search is started.
	 */
	public static String searchName = "";
	public static String searchClass = "";
	public static String searchMethod = "";
	public static String searchField = "";

	/**
	 * Used by the string searches and by findMethodsByName. It is never reset on destroy.
	 */
	static boolean ignoreCase = true;
	
	static int depth;
	
	static Stack history;
	
	/**
	 * The listener gets the buttons array while it is still empty. The next two lines fill it
	 * before the dialog is shown, so it holds both views by the time a click can arrive.
	 */
	static void showRenameDialog(ClassList activity, String name) {
		boolean isFolder = name.endsWith("/");
		LayoutDialog dialog = new LayoutDialog(activity, R.layout.file_rename, true);
		int[] ids = {R.id.ok, R.id.cancel};
		View[] buttons = new View[2];
		EditText nameText = (EditText) dialog.findViewById(R.id.editText1);
		((TextView) dialog.findViewById(R.id.title)).setText(R.string.rename);
		// folders are shown without their trailing slash
		if (isFolder) {
			nameText.setText(name.substring(0, name.length() - 1));
		} else {
			nameText.setText(name);
		}
		RenameClickListener listener = new RenameClickListener(activity, buttons, nameText, isFolder, name, dialog);
		(buttons[0] = dialog.findViewById(ids[0])).setOnClickListener(listener);
		(buttons[1] = dialog.findViewById(ids[1])).setOnClickListener(listener);
		dialog.show();
	}
	
	/**
	 * Must run before the activity is created, because performCreate calls load, which reads
	 * dexFile and file.
	 */
	public static void open(File file) throws IOException {
		ClassList.file = file;
		dexFile = new DexFile(file);
	}
	
	/**
	 * Takes a stripped name such as "foo/Bar". A name that is not in the map sets selectedEntry to
	 * null.
	 */
	public static void select(String className) {
		selectedEntry = (ClassHolder) classes.get(className);
	}

	/**
	 * Rewrites a descriptor only when oldName starts right after the array prefix and the 'L'. For
	 * "[[Lfoo/Bar;" there are two '[', so start is 3 and "foo/Bar" must be found at index 3. A class
	 * name must then be followed by the ';', so "foo/Bar" does not rename "foo/BarX"; a folder name
	 * ends with '/' and renames every class below it.
	 */
	static void renameType(String oldName, String newName) {
		for (TypeItem type : (List<TypeItem>) dexFile.typeIds.getItems()) {
			String descriptor = type.getText();
			// the name starts after the array dimensions and the leading 'L'
			int start = 1;
			for (int pos = 0; pos < descriptor.length() && descriptor.charAt(pos) == '['; pos++) {
				start++;
			}
			if (descriptor.startsWith(oldName, start)
					&& (oldName.endsWith("/") || descriptor.length() == start + oldName.length() + 1)) {
				// For oldName "foo/" and newName "bar/" on "[Lfoo/Bar;", start is 2, so the result
				// is "[L" + "bar/" + "Bar;" = "[Lbar/Bar;".
				type.setText(descriptor.substring(0, start) + newName + descriptor.substring(start + oldName.length()));
			}
		}
	}

	/**
	 * Adds each class that has a method for which referencesMember is true. Direct methods are
	 * checked first, and found stops the same class from being added again from its virtual
	 * methods. A cancel seen before a class breaks the loop, and a cancel seen between methods
	 * returns; either way, result keeps what was added so far, in HashMap iteration order.
	 */
	static void findMemberReferences(List result, String className, String methodName, String fieldName,
			SearchProgressDialog progress) {
		for (Map.Entry entry : (Set<Map.Entry>) classes.entrySet()) {
			ClassHolder classItem = (ClassHolder) entry.getValue();
			progress.update((String) entry.getKey());
			if (progress.cancelled) {
				break;
			}
			ClassData data = classItem.getClassData();
			if (data != null) {
				boolean found = false;
				for (MethodInfo method : data.getDirectMethods()) {
					if (progress.cancelled) {
						return;
					}
					if (MethodCode.referencesMember(method, className, methodName, fieldName)) {
						String name = classItem.getTypeRef().getText();
						// Strips the 'L' and ';' so that the added name matches the keys of
						// classes and can be passed to select.
						result.add(name.substring(1, name.length() - 1));
						found = true;
						break;
					}
				}
				if (!found) {
					for (MethodInfo method : data.getVirtualMethods()) {
						if (progress.cancelled) {
							return;
						}
						if (MethodCode.referencesMember(method, className, methodName, fieldName)) {
							String name = classItem.getTypeRef().getText();
							result.add(name.substring(1, name.length() - 1));
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * Same walk as findMemberReferences, but tests each method with referencesString under the
	 * current ignoreCase setting.
	 */
	static void findStringReferences(List result, String text, SearchProgressDialog progress) {
		for (Map.Entry entry : (Set<Map.Entry>) classes.entrySet()) {
			ClassHolder classItem = (ClassHolder) entry.getValue();
			progress.update((String) entry.getKey());
			if (progress.cancelled) {
				break;
			}
			ClassData data = classItem.getClassData();
			if (data != null) {
				boolean found = false;
				for (MethodInfo method : data.getDirectMethods()) {
					if (progress.cancelled) {
						return;
					}
					if (MethodCode.referencesString(method, text, ignoreCase)) {
						String name = classItem.getTypeRef().getText();
						result.add(name.substring(1, name.length() - 1));
						found = true;
						break;
					}
				}
				if (!found) {
					for (MethodInfo method : data.getVirtualMethods()) {
						if (progress.cancelled) {
							return;
						}
						if (MethodCode.referencesString(method, text, ignoreCase)) {
							String name = classItem.getTypeRef().getText();
							result.add(name.substring(1, name.length() - 1));
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * Deletes every class whose full name starts with the current folder path plus path; for
	 * example, currentPath "com/" and path "sub/" give the prefix "com/sub/". Each match is
	 * removed from dexFile.classDefs here and from classes in a second loop.
	 */
	static void deletePackage(ClassList activity, String path) {
		String prefix = ClassTree.currentPath() + path;
		ArrayList removed = new ArrayList();
		for (String name : (Set<String>) classes.keySet()) {
			if (name.indexOf(prefix) == 0) {
				dexFile.classDefs.getItems().remove(classes.get(name));
				removed.add(name);
			}
		}
		// Map removal waits until the key set is no longer being iterated, because removing during
		// that loop would throw ConcurrentModificationException.
		for (String name : (ArrayList<String>) removed) {
			classes.remove(name);
		}
		modified = true;
		// Uses the same viewMode code, 13, as deleteClass and requestRefresh before the list is
		// invalidated.
		activity.viewMode = 13;
		activity.adapter.notifyDataSetInvalidated();
	}

	/**
	 * Same walk as findMemberReferences, but tests each method with matchesMember.
	 */
	static void findMemberMatches(List result, String className, String methodName, String fieldName,
			SearchProgressDialog progress) {
		for (Map.Entry entry : (Set<Map.Entry>) classes.entrySet()) {
			ClassHolder classItem = (ClassHolder) entry.getValue();
			progress.update((String) entry.getKey());
			if (progress.cancelled) {
				break;
			}
			ClassData data = classItem.getClassData();
			if (data != null) {
				boolean found = false;
				for (MethodInfo method : data.getDirectMethods()) {
					if (progress.cancelled) {
						return;
					}
					if (MethodCode.matchesMember(method, className, methodName, fieldName)) {
						String name = classItem.getTypeRef().getText();
						result.add(name.substring(1, name.length() - 1));
						found = true;
						break;
					}
				}
				if (!found) {
					for (MethodInfo method : data.getVirtualMethods()) {
						if (progress.cancelled) {
							return;
						}
						if (MethodCode.matchesMember(method, className, methodName, fieldName)) {
							String name = classItem.getTypeRef().getText();
							result.add(name.substring(1, name.length() - 1));
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * Compares whole method names, so searching "on" does not find "onCreate". With ignoreCase,
	 * the search name is lowercased once here and each method name is lowercased when compared.
	 */
	static void findMethodsByName(List result, String methodName, SearchProgressDialog progress) {
		if (ignoreCase) {
			methodName = methodName.toLowerCase();
		}
		for (Map.Entry entry : (Set<Map.Entry>) classes.entrySet()) {
			ClassHolder classItem = (ClassHolder) entry.getValue();
			progress.update((String) entry.getKey());
			if (progress.cancelled) {
				break;
			}
			ClassData data = classItem.getClassData();
			if (data != null) {
				boolean found = false;
				for (MethodInfo method : data.getDirectMethods()) {
					if (progress.cancelled) {
						return;
					}
					if (methodName.equals(ignoreCase ? method.method.getName().getText().toLowerCase()
							: method.method.getName().getText())) {
						String name = classItem.getTypeRef().getText();
						result.add(name.substring(1, name.length() - 1));
						found = true;
						break;
					}
				}
				if (!found) {
					for (MethodInfo method : data.getVirtualMethods()) {
						if (progress.cancelled) {
							return;
						}
						if (methodName.equals(ignoreCase ? method.method.getName().getText().toLowerCase()
								: method.method.getName().getText())) {
							String name = classItem.getTypeRef().getText();
							result.add(name.substring(1, name.length() - 1));
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * className is relative to the folder now shown, so the full key is currentPath plus
	 * className. The class leaves both the dex class list and the map.
	 */
	static void deleteClass(ClassList activity, String className) {
		String fullName = ClassTree.currentPath() + className;
		dexFile.classDefs.getItems().remove(classes.get(fullName));
		classes.remove(fullName);
		modified = true;
		activity.viewMode = 13;
		activity.adapter.notifyDataSetInvalidated();
	}

	/**
	 * Same walk as findStringReferences, using matchesString, and it also shows the method being
	 * checked in the progress text.
	 */
	static void findStringMatches(List result, String text, SearchProgressDialog progress) {
		for (Map.Entry entry : (Set<Map.Entry>) classes.entrySet()) {
			ClassHolder classItem = (ClassHolder) entry.getValue();
			progress.update((String) entry.getKey());
			if (progress.cancelled) {
				break;
			}
			ClassData data = classItem.getClassData();
			if (data != null) {
				boolean found = false;
				for (MethodInfo method : data.getDirectMethods()) {
					if (progress.cancelled) {
						return;
					}
					// The progress text is the class name, a line break, then ">>  " and the
					// method name.
					progress.update((String) entry.getKey() + "\n>>  " + method.method.getName().getText());
					if (MethodCode.matchesString(method, text, ignoreCase)) {
						String name = classItem.getTypeRef().getText();
						result.add(name.substring(1, name.length() - 1));
						found = true;
						break;
					}
				}
				if (!found) {
					for (MethodInfo method : data.getVirtualMethods()) {
						if (progress.cancelled) {
							return;
						}
						progress.update((String) entry.getKey() + "\n>>  " + method.method.getName().getText());
						if (MethodCode.matchesString(method, text, ignoreCase)) {
							String name = classItem.getTypeRef().getText();
							result.add(name.substring(1, name.length() - 1));
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * Rebuilds the map from dexFile.classDefs. An existing HashMap is cleared and reused rather
	 * than replaced. If two class definitions have the same name, the later put wins. The
	 * ClassTree and the entries shown are derived from the finished key set.
	 */
	final void load() {
		if (classes == null) {
			classes = new HashMap();
		} else {
			classes.clear();
		}
		Iterator iter = dexFile.classDefs.getItems().iterator();
		for (;iter.hasNext();) {
			ClassHolder classItem = (ClassHolder) iter.next();
			String className = classItem.getTypeRef().getText();
			className = className.substring(1, className.length() - 1);
			classes.put(className, classItem);
		}
		index = new ClassTree(classes.keySet());
		setTitle(file.getName());
		entries = index.listChildren();
	}

	/**
	 * An empty searchName only shows a toast; otherwise the search runs on a new thread with a
	 * progress dialog.
	 */
	static void startStringSearch(ClassList activity) {
		if (searchName.length() == 0) {
			activity.showToast(activity.getString(R.string.search_name_empty));
		} else {
			SearchProgressDialog progress = new SearchProgressDialog(activity);
			new Thread(new StringSearchTask(activity, progress)).start();
		}
	}

	static void startMethodNameSearch(ClassList activity) {
		if (searchName.length() == 0) {
			activity.showToast(activity.getString(R.string.search_name_empty));
		} else {
			SearchProgressDialog progress = new SearchProgressDialog(activity);
			new Thread(new MethodNameSearchTask(activity, progress)).start();
		}
	}

	/**
	 * Writes every class in the map into a new, empty DexFile, calling finish on each holder after
	 * writing it, and calls System.gc after every 100 classes. A class removed from the map is
	 * therefore not saved. Any failure is reported through EditorOpener.handler and returns false,
	 * leaving modified unchanged.
	 */
	static boolean save() {
		try {
			DexFile targetDex = new DexFile((byte) 0);
			int count = 0;
			for (Iterator i = classes.entrySet().iterator(); i.hasNext(); ) {
				ClassHolder entry = (ClassHolder) ((Map.Entry) i.next()).getValue();
				entry.writeTo(targetDex);
				entry.finish();
				count++;
				if (count == 100) {
					System.gc();
					count = 0;
				}
			}
			// Both finish steps run before size(), so the byte array is sized for the completed
			// layout.
			targetDex.finishIndex();
			targetDex.finishData();
			byte[] data = new byte[targetDex.size()];
			targetDex.writeTo(new ByteWriter(data));
			// The signature is fixed before the checksum, because in the dex format the checksum
			// covers the bytes that include the signature.
			Checksum.fixSignature(data);
			Checksum.fixChecksum(data);
			FileOutputStream fos = null;
			try {
				// The old file is kept under its name plus ".bak", and the new bytes are then
				// written at the original path.
				file.renameTo(new File(file.getPath() + ".bak"));
				fos = new FileOutputStream(file.getAbsolutePath());
				fos.write(data);
				fos.flush();
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException ioe2) {
					}
				}
				System.gc();
			}
			modified = false;
			return true;
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = 5;
			msg.obj = Main.getStringRes(R.string.out_of_menory);
			EditorOpener.handler.sendMessage(msg);
			return false;
		} catch (Throwable e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = 5;
			msg.obj = Main.getStringRes(R.string.save_f);
			EditorOpener.handler.sendMessage(msg);
			return false;
		}
		
	}

	static void startStringMatchSearch(ClassList activity) {
		if (searchName.length() == 0) {
			activity.showToast(activity.getString(R.string.search_name_empty));
		} else {
			SearchProgressDialog progress = new SearchProgressDialog(activity);
			new Thread(new StringMatchSearchTask(activity, progress)).start();
		}
	}

	/**
	 * Needs at least one of class, method or field to be non-empty; an empty part is still passed
	 * on to the search task.
	 */
	static void startMemberSearch(ClassList activity) {
		if (searchClass.length() == 0 && searchMethod.length() == 0 && searchField.length() == 0) {
			activity.showToast(activity.getString(R.string.search_name_empty));
		} else {
			SearchProgressDialog progress = new SearchProgressDialog(activity);
			new Thread(new MemberReferenceSearchTask(activity, progress)).start();
		}
	}

	static void startMemberMatchSearch(ClassList activity) {
		if (searchClass.length() == 0 && searchMethod.length() == 0 && searchField.length() == 0) {
			activity.showToast(activity.getString(R.string.search_name_empty));
		} else {
			SearchProgressDialog progress = new SearchProgressDialog(activity);
			new Thread(new MemberMatchSearchTask(activity, progress)).start();
		}
	}

	static void openSearchClasses(ClassList activity) {
		activity.startActivity(new Intent(activity, SearchClasses.class));
	}

	static void requestRefresh(ClassList activity) {
		activity.viewMode = 13;
	}

	ClassListAdapter adapter;
	List entries;
	public ClassTree index;

	int viewMode;

	Handler handler = new ClassListHandler(this);
	
	public final void showToast(String str) {
		CustomToast.makeTextWithMessage(this, str, Toast.LENGTH_SHORT).show();
	}

	/**
	 * The item id is the string resource id, which handleOptionsItem matches.
	 */
	@Override
	public final boolean createOptionsMenu(Menu menu) {
		menu.add(0, R.string.save, 0, R.string.save);
		return true;
	}

	/**
	 * Dialog id 1 gets the saving title; any other id gets a wait dialog with no title set.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		WaitDialog pDialog = new WaitDialog(this);
		switch (id) {
			
			case 1:
				pDialog.setTitle(R.string.saving);
				break;
		}
		return pDialog;
	}

	@Override
	public void setTitle(CharSequence title) {
		((TextView) findViewById(R.id.title)).setText(title);
	}

	@Override
	public void handleResult(int requestCode, int resultCode) {
		
	}
	
	/**
	 * If Main.bootstrapped is false, the process is killed. Otherwise, load runs before the
	 * adapter is built, so classes, index and entries are already filled.
	 */
	@Override
	public void performCreate(Bundle savedInstanceState) {
		super.performCreate(savedInstanceState);
		if(!Main.bootstrapped)
		{
			Process.killProcess(Process.myPid());
		}
		else
		{
			setContentView(R.layout.dex_class_list);
			load();
			adapter = new ClassListAdapter(this, this);
			adapter.registerDataSetObserver(new ClassListObserver(this));
			setListAdapter(adapter);
			getListView().setFastScrollEnabled(true);
			getListView().setOnItemLongClickListener(new ClassItemLongClickListener(this));
			registerForContextMenu(getListView());
			Main.showMiniAd2(this);
		}
	}
	
	/**
	 * At the top menu, position 0 switches to browsing, 1 opens ListTextEditor with plugin "ID", 2
	 * opens the class search dialog, 3 opens the member search dialog, and other positions do
	 * nothing. In the tree, an entry ending in "/" is a folder and sets viewMode 10; any other
	 * entry is a class, looked up as currentPath plus the entry.
	 */
	@Override
	public void handleListItemClick(ListView list, int selectedIndex) {
		if (adapter.atMenu) {
			switch (selectedIndex) { 
			case 0 : {
				adapter.atMenu = false;
				viewMode = 12;
				adapter.notifyDataSetInvalidated();
				break;
			}
			case 1 : {
				Intent intent = new Intent(this, ListTextEditor.class);
				intent.putExtra("plugin", "ID");
				startActivity(intent);
				break;
			}
			case 2 : {
				DexSearchDialog dialog = new 
					DexSearchDialog(this, searchName);
				dialog.setCallback(new ClassSearchAction(this, dialog));
				break;
			}
			case 3 : {
				MemberSearchDialog dialog = new MemberSearchDialog(this, searchClass, searchMethod, searchField);
				dialog.setCallback(new MemberSearchAction(this, dialog));
				break;
			}
			default:
			}
		} else {
			selectedItem = (String) list.getItemAtPosition(selectedIndex);
			if (selectedItem.endsWith("/")) {
				viewMode = 10;
				adapter.notifyDataSetInvalidated();
			} else {
				selectedEntry =
						(ClassHolder) classes.get(
								ClassTree.currentPath() + selectedItem);
				startActivity(new Intent(this, ClassItem.class));
			}
		}
	}
	
	/**
	 * Back moves up a level while browsing below the root ("/" title), returns to the menu from
	 * the root, and at the menu either asks to save (when modified) or finishes. Back is always
	 * consumed.
	 */
	@Override
	public boolean handleKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if ((!adapter.atMenu) && !((TextView) findViewById(R.id.title)).getText().equals("/")) {
				viewMode = 11;
				adapter.notifyDataSetInvalidated();
			} else if (adapter.atMenu) {
				if (ClassList.modified) {
					new AskDialog(this).showWithButtonLabels(getString(R.string.prompt), getString(R.string.is_save), 
							R.string.save, R.string.nosvae, new SaveDialogListener(this));
				} else {
					finish();
				}
			} else {
				viewMode = 12;
				adapter.atMenu = true;
				adapter.notifyDataSetInvalidated();
				setTitle(ClassList.file.getName());
			}
			return true;
		}
		return super.handleKeyDown(keyCode, event);
	}
	
	@Override
	public boolean handleOptionsItem(MenuItem item) {
		switch (item.getItemId()) {
		case R.string.save: {
			// Saving runs on a new thread through ClassListSaveTask, not on the UI thread.
			new Thread(new ClassListSaveTask(this)).start();
			break;
		}
		default:
			break;
		}
		
		return true;
	}

	/**
	 * Clears the static dex state so that the next open starts empty. The search strings and
	 * ignoreCase keep their values.
	 */
	@Override
	public void performDestroy() {
		super.performDestroy();
		if(classes != null) classes.clear();
		classes = null;
		history = null;
		dexFile = null;
		selectedEntry = null;
		index = null;
		selectedItem = null;
		modified = false;
		System.gc();
	}

}
