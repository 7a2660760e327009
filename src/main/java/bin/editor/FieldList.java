/*
 * Lists the fields of ClassList.selectedEntry as parallel name and descriptor lists, statics
 * first. A click opens FieldItemEditor and the menu opens FieldItemNew, both under one request
 * code. When either returns with its result code, handleResult invalidates the adapter and
 * restores the saved first row. A class whose class data is null gives an empty list.
 */
package bin.editor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import unnamed.ClassData;
import unnamed.ClassHolder;
import unnamed.FieldInfo;

// a list of the fields belonging to a class
public class FieldList extends BaseListActivity {
	/**
	 * first visible row, saved before the editor is opened and restored when it returns
	 */
	private int scrollPos;
	/**
	 * the field FieldItemEditor edits, chosen by a click
	 */
	static FieldInfo selectedField;
	ClassHolder classEntry;
	FieldListAdapter adapter;
	/**
	 * names and descriptors hold all static fields first, then the instance ones, so a row below
	 * this count is a static field
	 */
	int staticFieldCount;
	List names = new ArrayList();
	List descriptors = new ArrayList();

	final void loadFields() {
		// Both lists are cleared first, so a repeated load never appends to old rows.
		names.clear();
		descriptors.clear();
		classEntry = ClassList.selectedEntry;
		ClassData classInfo = classEntry.getClassData();
		if (classInfo != null) {
			FieldInfo[] staticFields = classInfo.getStaticFields();
			staticFieldCount = staticFields.length;
			for (FieldInfo field : staticFields) {
				names.add(field.name);
				descriptors.add(field.type);
			}
			for (FieldInfo field : classInfo.getInstanceFields()) {
				names.add(field.name);
				descriptors.add(field.type);
			}
		}
	}

	@Override
	public final void handleResult(int requestCode, int resultCode) {
		// adding a field and editing one both come back under this request code
		if (requestCode == R.layout.dex_fm_list_item && (resultCode == R.string.add_field || resultCode == R.layout.dex_field_item_editor)) {
			adapter.notifyDataSetInvalidated();
			setSelection(scrollPos);
		}
	}

	@Override
	public final void performCreate(Bundle icicle) {
		super.performCreate(icicle);
		if (!Main.bootstrapped)
			Process.killProcess(Process.myPid());
		else {
			setContentView(R.layout.dex_class_list);
			((TextView) findViewById(R.id.title)).setText(R.string.field_list);
			loadFields();
			adapter = new FieldListAdapter(this, this);
			// The observer is registered before the adapter is attached, so it sees every
			// invalidation.
			adapter.registerDataSetObserver(new FieldListObserver(this));
			setListAdapter(adapter);
			getListView().setOnItemLongClickListener(new FieldListItemLongClickListener(this));
			registerForContextMenu(getListView());
		}
	}

	@Override
	public final void handleListItemClick(ListView list, int pos) {
		ClassData classInfo = classEntry.getClassData();
		// Example: with staticFieldCount 2, row 3 maps to getInstanceFields()[1].
		selectedField = pos < staticFieldCount ? classInfo.getStaticFields()[pos]
				: classInfo.getInstanceFields()[pos - staticFieldCount];
		// Saved before leaving, so handleResult can bring the list back to the same place.
		scrollPos = list.getFirstVisiblePosition();
		// The layout id serves as the request code, and handleResult checks for it.
		startActivityForResult(new Intent(this, FieldItemEditor.class), R.layout.dex_fm_list_item);
	}

	@Override
	public final boolean handleOptionsItem(MenuItem item) {
		if (item.getItemId() == R.string.add_field) {
			startActivityForResult(new Intent(this, FieldItemNew.class), R.layout.dex_fm_list_item);
		}
		// True is returned for any item, not only add_field.
		return true;
	}

	@Override
	public final boolean createOptionsMenu(Menu menu) {
		menu.add(0, R.string.add_field, 0, R.string.add_field);
		return true;
	}
}
