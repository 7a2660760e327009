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
import unnamed.MemberInfo;

// a list of the methods belonging to a class
public class MethodList extends BaseListActivity {
    /**
     * first visible row, saved before the editor is opened and restored when it returns
     */
    private int scrollPos;
    /**
     * static so another screen can choose the target method before starting the editor; true means
     * position indexes the direct methods, false the virtual ones
     */
    public static boolean ownMethod = true;
    public static int position;
    ClassHolder dexSource;
    MethodListAdapter adapter;
    /**
     * names and types hold all direct methods first, then the virtual ones, so a row below this
     * count is a direct method
     */
    int directCount;
    List names = new ArrayList();
    List types = new ArrayList();
	
	public static void setTarget(boolean flag, int arg) {
		ownMethod = flag;
		position = arg;
	}
	
	/**
	 * rebuilt from the class selected in ClassList; if it has no class info both lists stay empty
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
				
		dexSource = ClassList.selectedEntry;
        ClassData classInfo = dexSource.getClassData();
		
        if (classInfo != null) {
			MemberInfo[] array1 = classInfo.getDirectMethods();
			directCount = array1.length;		
			MemberInfo[] array2 = classInfo.getVirtualMethods();
						
			for (MemberInfo member : array1) {
				names.add(member.method.getName().getText());
				types.add(member.method.getPrototype().getDescriptor());
			}
			
			for (MemberInfo member : array2) {
				names.add(member.method.getName().getText());
				types.add(member.method.getPrototype().getDescriptor());
			}
		}
	}
	
	@Override
	public final void performDestroy() {
        super.performDestroy();
		dexSource = null;
		names = null;
		types = null;
		adapter = null;
		System.gc();
    }
	
	@Override
	public final void handleResult(int req, int res) {
        switch (req) {
            // adding a method and editing one both come back under this request code
            case R.layout.dex_fm_list_item :
                switch (res) {
                    case R.string.add_method :
                    case R.layout.dex_code_editor :
                        // reloads the rows, then scrolls back to where the user was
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
		
		// without bootstrap the process is killed instead of building the screen
		if (!Main.bootstrapped)
			Process.killProcess(Process.myPid());
		else {
			setContentView(R.layout.dex_class_list);
			TextView label = (TextView) findViewById(R.id.title);
			label.setText(R.string.method_list);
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
        // splits the flat row into a group and an index within it, e.g. with 3 direct methods row
        // 5 becomes virtual method 2
        if (pos < directCount) {
			ownMethod = true;
			position = pos;
		}
		else {
			ownMethod = false;
			position = pos - directCount;
		}
		
        scrollPos = list.getFirstVisiblePosition();
        startActivityForResult(new Intent(this, CodeEditor.class),
		                       R.layout.dex_fm_list_item);
    }

    @Override
    public final boolean handleKeyDown(int code, KeyEvent event) {
        // back releases the class info before leaving
        if (code == KeyEvent.KEYCODE_BACK)
			if (dexSource.getClassData() != null)
				dexSource.getClassData().release();
        return super.handleKeyDown(code, event);
    }
	
	@Override
	public final boolean handleOptionsItem(MenuItem item) {
        switch (item.getItemId()) {
            case R.string.add_method :
                startActivityForResult(new Intent(this,
				                                  MethodItemNew.class),
				                       R.layout.dex_fm_list_item);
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
