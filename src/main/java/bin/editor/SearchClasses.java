/*
 * Shows class search results from the static results list, which setResults fills before this
 * screen starts. A click selects the class by the name in that row through ClassList and opens
 * ClassItem. performDestroy clears the list, so results must be set again before the next launch.
 */
package bin.editor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

// searching returns classes as results
public class SearchClasses extends BaseListActivity {
	private SearchClassesAdapter adapter;
	public static List results;
	
	public static void setResults(List value) {
		results = value;
	}


    @Override
    public final void performDestroy() {
        super.performDestroy();
		results = null;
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
			title.setText(R.string.searchResults);
			
			// An empty list replaces a missing one, so the screen shows no rows.
			if (results == null)
				results = new ArrayList();
				
            adapter = new SearchClassesAdapter(this, getApplication());
            setListAdapter(adapter);
		}
    }

	
    @Override
    public final void handleListItemClick(ListView list, int pos) {
		// Each entry must be a String holding the class name that ClassList.select expects.
		ClassList.select((String) results.get(pos));
        startActivity(new Intent(this, ClassItem.class));
	}
	
	
    @Override
    public final boolean handleKeyDown(int code, KeyEvent event) {
        // Only delegates to the base handling.
        return super.handleKeyDown(code, event);
    }
}
