/*
 * Lists every method of the class currently selected in ClassList and opens the chosen one in
 * CodeEditor. loadMethods fills two parallel lists of names and descriptors, direct methods first
 * and virtual methods after, and keeps the direct count so a flat row number can be split back
 * into a group and an index. A click stores that pair in the static directMethod and position
 * fields, which SearchMethods also sets through setTarget, then starts CodeEditor for a result.
 * When CodeEditor or MethodItemNew returns, handleResult refreshes the list and restores the
 * scroll position.
 */
package bin.editor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import unnamed.ClassHolder;
import unnamed.ClassData;
import unnamed.MethodInfo;

// a list of the methods belonging to a class
public class MethodList extends BaseListActivity {
    /**
     * First visible row saved when a method is opened, so handleResult can scroll back to it.
     */
    private int scrollPos;
    public static boolean directMethod = true;
    public static int position;
    ClassHolder classEntry;
    MethodListAdapter adapter;
    int directCount;
    List names = new ArrayList();
    List types = new ArrayList();
	
	/**
	 * Lets other screens choose the method CodeEditor will open without going through this list.
	 */
	public static void setTarget(boolean direct, int index) {
		directMethod = direct;
		position = index;
	}
	
	/**
	 * The null checks are needed because performDestroy sets both lists to null. Example: with 3
	 * direct and 2 virtual methods, names gets 5 entries; rows 0 to 2 are direct, rows 3 and 4 are
	 * virtual.
	 */
	final void loadMethods() {
        if (names == null)
			names = new ArrayList();
		else
			names.clear();
		
		if (types == null)
			types = new ArrayList();
		else
			types.clear();
				
		classEntry = ClassList.selectedEntry;
        ClassData classInfo = classEntry.getClassData();
		
        // Without class data, both lists stay empty.
        if (classInfo != null) {
			MethodInfo[] directMethods = classInfo.getDirectMethods();
			directCount = directMethods.length;		
			MethodInfo[] virtualMethods = classInfo.getVirtualMethods();
						
			for (MethodInfo member : directMethods) {
				names.add(member.method.getName().getText());
				types.add(member.method.getPrototype().getDescriptor());
			}
			
			for (MethodInfo member : virtualMethods) {
				names.add(member.method.getName().getText());
				types.add(member.method.getPrototype().getDescriptor());
			}
		}
	}
	
	@Override
	public final void performDestroy() {
        super.performDestroy();
		classEntry = null;
		names = null;
		types = null;
		adapter = null;
		System.gc();
    }
	
	@Override
	public final void handleResult(int requestCode, int resultCode) {
        // Both startActivityForResult calls here use the dex_fm_list_item layout id as the request
        // code, so only their results are handled. The add_method and dex_code_editor result codes
        // invalidate the adapter and restore the saved row; any other code is ignored.
        switch (requestCode) {
            case R.layout.dex_fm_list_item :
                switch (resultCode) {
                    case R.string.add_method :
                    case R.layout.dex_code_editor :
                        adapter.notifyDataSetInvalidated();
                        setSelection(scrollPos);
                    default :
                        return;
                }
            default :
                return;
        }
    }

    @Override
    public final void performCreate(Bundle icicle) {
        super.performCreate(icicle);
		
		// If the app was not bootstrapped, the process is killed instead of showing the list.
		if (!Main.bootstrapped)
			Process.killProcess(Process.myPid());
		else {
			setContentView(R.layout.dex_class_list);
			TextView label = (TextView) findViewById(R.id.title);
			label.setText(R.string.method_list);
			// The lists are filled before the adapter is created and attached.
			loadMethods();
			adapter = new MethodListAdapter(this, this);
			adapter.registerDataSetObserver(new MethodListObserver(this));
			setListAdapter(adapter);
			getListView()
				.setOnItemLongClickListener(new MethodListItemLongClickListener(this));
			registerForContextMenu(getListView());
		}
    }

    @Override
    public final void handleListItemClick(ListView list, int pos) {
        // Turns the flat row into a group and an index. With directCount 3, row 1 gives the direct
        // method at index 1, and row 4 gives the virtual method at index 1.
        if (pos < directCount) {
			directMethod = true;
			position = pos;
		}
		else {
			directMethod = false;
			position = pos - directCount;
		}
		
        scrollPos = list.getFirstVisiblePosition();
        startActivityForResult(new Intent(this, CodeEditor.class),
		                       R.layout.dex_fm_list_item);
    }

    @Override
    public final boolean handleKeyDown(int keyCode, KeyEvent event) {
        // On back, the class data is released before the default key handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK)
			if (classEntry.getClassData() != null)
				classEntry.getClassData().release();
        return super.handleKeyDown(keyCode, event);
    }
	
	@Override
	public final boolean handleOptionsItem(MenuItem item) {
        switch (item.getItemId()) {
            // Uses the same request code as a method click, so a new method also refreshes the
            // list through handleResult.
            case R.string.add_method :
                startActivityForResult(new Intent(this,
				                                  MethodItemNew.class),
				                       R.layout.dex_fm_list_item);
            // Every menu item, handled or not, reports true.
            default :
                return true;
        }
    }

    @Override
    public final boolean createOptionsMenu(Menu menu) {
        menu.add(0, R.string.add_method, 0, R.string.add_method);
        return true;
    }
}
