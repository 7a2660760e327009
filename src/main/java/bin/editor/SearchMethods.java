/*
 * Shows method search results held in four parallel static lists that setResults fills before
 * launch. A click reads the flag and the index at the same row and passes them to
 * MethodList.setTarget, which sets the static target that CodeEditor opens. The flag and position
 * lists must therefore have at least as many entries as the list shows rows.
 */
package bin.editor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

// searching returns methods as results
public class SearchMethods extends BaseListActivity {
	private SearchMethodsAdapter adapter;
	static List names;
	static List types;
	private static List flags;
	private static List positions;
	
	public static void setResults(List nameList, List typeList, List flagList, List positionList) {
		names = nameList;
		types = typeList;
		flags = flagList;
		positions = positionList;
	}
	
    @Override
    public final void performDestroy() {
        super.performDestroy();
		names = null;
		flags = null;
		positions = null;
		adapter = null;
    }
	
    @Override
    public final void performCreate(Bundle icicle) {
        super.performCreate(icicle);
		
		if (!Main.bootstrapped)
			Process.killProcess(Process.myPid());
		else {
			setContentView(R.layout.dex_class_list);
			TextView title = (TextView) findViewById(R.id.title);
			title.setText(R.string.search_method);
			
			// Only names gets an empty fallback.
			if (names == null)
				names = new ArrayList();
				
            adapter = new SearchMethodsAdapter(this, getApplication());
            setListAdapter(adapter);
		}
    }

	
    @Override
    public final void handleListItemClick(ListView list, int pos) {
		// The flag is true for a direct method and false for a virtual one, and the position is
		// the index within that group. Unboxing a null element here would throw
		// NullPointerException.
		MethodList.setTarget((Boolean) flags.get(pos),
	        	             (Integer) positions.get(pos));
        startActivity(new Intent(this, CodeEditor.class));
	}
}
