/*
 * Activity offering four actions on ClassList.selectedEntry: the class info editor, the field
 * list, the method list and a method search. Each search scans the direct methods and then the
 * virtual ones. For every hit it appends the name, the descriptor, a direct flag and the index
 * within that flag's array to four parallel lists. The lists go to SearchMethods.setResults, and
 * then SearchMethods opens. The query comes from ClassList.searchName, and three of the searches
 * refuse an empty one with a toast.
 */
package bin.editor;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import unnamed.ClassData;
import unnamed.CustomToast;
import unnamed.MethodCode;
import unnamed.MethodInfo;
import unnamed.DexSearchDialog;
import unnamed.SearchProgressDialog;

public class ClassItem extends BaseListActivity {
	private ClassItemAdapter adapter;

	/**
	 * Row labels in the order handleListItemClick expects: 0 info editor, 1 fields, 2 methods, 3
	 * search.
	 */
	List menuItems;
	/**
	 * Static, so every search mode and every later instance share one setting.
	 */
	static boolean ignoreCase = true;

	private void showToast(String msg) {
		CustomToast.makeTextWithMessage(this, msg, Toast.LENGTH_SHORT)
		.show();
	}	
	final void openSearchResults() {
		startActivity(new android.content.Intent(this,
				SearchMethods.class ));
	}
	/** Searches all methods of the class, reporting each visited method to the progress dialog. */
	final void searchWithProgress(String text, SearchProgressDialog progress) {
		final List names = new ArrayList();
		final List descriptors = new ArrayList();
		final List directFlags = new ArrayList();
		final List indices = new ArrayList();
		final ClassData classData = ClassList.selectedEntry.getClassData();
		if (classData != null) {
			final MethodInfo[] directMethods = classData.getDirectMethods();
			final MethodInfo[] virtualMethods = classData.getVirtualMethods();
			for (int i = 0; i < directMethods.length && !progress.cancelled; i++) {
				final MethodInfo method = directMethods[i];
				progress.update(method.method.getName().getText());
				if (MethodCode.matchesString(method, text, ignoreCase)) {
					names.add(method.method.getName().getText());
					descriptors.add(method.method.getPrototype().getDescriptor());
					directFlags.add(Boolean.valueOf(true));
					// The index counts within the direct array only. Together with the flag it
					// picks the method, so (false, 2) means virtualMethods[2].
					indices.add(Integer.valueOf(i));
				}
			}
			for (int i = 0; i < virtualMethods.length && !progress.cancelled; i++) {
				final MethodInfo method = virtualMethods[i];
				progress.update(method.method.getName().getText());
				if (MethodCode.matchesString(method, text, ignoreCase)) {
					names.add(method.method.getName().getText());
					descriptors.add(method.method.getPrototype().getDescriptor());
					directFlags.add(Boolean.valueOf(false));
					indices.add(Integer.valueOf(i));
				}
			}
		}
		progress.dismiss();
		// Entry k of each list describes the same hit.
		SearchMethods.setResults(names, descriptors, directFlags, indices);
		openSearchResults();
	}
	/**
	 * Same collection as searchWithProgress, but it tests with referencesString and has no
	 * progress or cancel.
	 */
	final void searchStringReferences() {
		if (ClassList.searchName.length() == 0) {
			showToast(getString(R.string.search_name_empty));
		} else {
			final String name = ClassList.searchName;
			final List names = new ArrayList();
			final List descriptors = new ArrayList();
			final List directFlags = new ArrayList();
			final List indices = new ArrayList();
			final ClassData classData = ClassList.selectedEntry.getClassData();
			if (classData != null) {
				final MethodInfo[] directMethods = classData.getDirectMethods();
				final MethodInfo[] virtualMethods = classData.getVirtualMethods();
				for (int i = 0; i < directMethods.length; i++) {
					final MethodInfo method = directMethods[i];
					if (MethodCode.referencesString(method, name, ignoreCase)) {
						names.add(method.method.getName().getText());
						descriptors.add(method.method.getPrototype().getDescriptor());
						directFlags.add(Boolean.valueOf(true));
						indices.add(Integer.valueOf(i));
					}
				}
				for (int i = 0; i < virtualMethods.length; i++) {
					final MethodInfo method = virtualMethods[i];
					if (MethodCode.referencesString(method, name, ignoreCase)) {
						names.add(method.method.getName().getText());
						descriptors.add(method.method.getPrototype().getDescriptor());
						directFlags.add(Boolean.valueOf(false));
						indices.add(Integer.valueOf(i));
					}
				}
			}
			SearchMethods.setResults(names, descriptors, directFlags, indices);
			openSearchResults();
		}
	}
	final void searchExactName() {
		if (ClassList.searchName.length() == 0) {
			showToast(getString(R.string.search_name_empty));
		} else {
			final String name = ClassList.searchName;
			final List names = new ArrayList();
			final List descriptors = new ArrayList();
			final List directFlags = new ArrayList();
			final List indices = new ArrayList();
			final ClassData classData = ClassList.selectedEntry.getClassData();
			if (classData != null) {
				final MethodInfo[] directMethods = classData.getDirectMethods();
				final MethodInfo[] virtualMethods = classData.getVirtualMethods();
				for (int i = 0; i < directMethods.length; i++) {
					final MethodInfo method = directMethods[i];
					final String methodName = method.method.getName().getText();
					// Compares the whole name, honoring ignoreCase. With ignoreCase set, ONCREATE
					// matches onCreate.
					if (ignoreCase ? methodName.equalsIgnoreCase(name) : methodName.equals(name)) {
						names.add(method.method.getName().getText());
						descriptors.add(method.method.getPrototype().getDescriptor());
						directFlags.add(Boolean.valueOf(true));
						indices.add(Integer.valueOf(i));
					}
				}
				for (int i = 0; i < virtualMethods.length; i++) {
					final MethodInfo method = virtualMethods[i];
					final String methodName = method.method.getName().getText();
					if (ignoreCase ? methodName.equalsIgnoreCase(name) : methodName.equals(name)) {
						names.add(method.method.getName().getText());
						descriptors.add(method.method.getPrototype().getDescriptor());
						directFlags.add(Boolean.valueOf(false));
						indices.add(Integer.valueOf(i));
					}
				}
			}
			SearchMethods.setResults(names, descriptors, directFlags, indices);
			openSearchResults();
		}
	}
	/**
	 * After the empty-name check, ClassItemSearchTask runs on a new thread with the progress
	 * dialog created here.
	 */
	final void searchInBackground() {
		if (ClassList.searchName.length() == 0) {
			showToast(getString(R.string.search_name_empty));
		} else {
			final SearchProgressDialog progress = new SearchProgressDialog(this);
			new Thread(new ClassItemSearchTask(this, progress)).start();
		}
	}
	@Override
	public final void performCreate(Bundle savedInstanceState) {
		super.performCreate(savedInstanceState);
		if(!Main.bootstrapped)android.os.Process.killProcess(android.os.Process.myPid());
		else{
			setContentView(R.layout.dex_class_list);
			((TextView)findViewById(R.id.title)).setText(R.string.class_item);
			menuItems =  new ArrayList();
			menuItems.add(getString(R.string.class_info_editor));
			menuItems.add(getString(R.string.field_list));
			menuItems.add(getString(R.string.method_list));
			menuItems.add(getString(R.string.search_method));
			adapter=new ClassItemAdapter(this,getApplication());
	
			this.setListAdapter(adapter);
			this.registerForContextMenu(getListView());
		}
	}
	@Override
	public final void handleListItemClick(ListView l, int position) {
		// Positions follow the order of menuItems.
		if(position==1)
		{
			startActivity(new android.content.Intent(this,
					FieldList.class ));
		}else if(position==2){
			startActivity(new android.content.Intent(this,
					MethodList.class));
		}else if(position==0){
			startActivity(new android.content.Intent(this,
					ClassInfoEditor.class));
		}else if(position==3){
			// The dialog starts from the last query, and MethodSearchAction receives its result.
			final DexSearchDialog dialog=new DexSearchDialog(this,ClassList.searchName);
			dialog.setCallback(new MethodSearchAction(this,dialog));
		}
	}
	@Override
	public final boolean handleContextItem(android.view.MenuItem m) {
		try {
			m.getMenuInfo();
		} catch (ClassCastException e) {
			android.util.Log.e(e.toString(), "Bad menuInfo");
			return false;
		}
		m.getItemId();
		return true;
	}
}
