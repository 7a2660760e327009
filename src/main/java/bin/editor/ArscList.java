/*
 * Activity that browses and edits the resource table held in the static currentArsc, which
 * openArsc sets before the screen opens. refreshList rebuilds the rows and the title from navLevel
 * and the package, type, config and entry chosen so far. handleListItemClick records each choice
 * and moves one level down, and the back key either leaves the string-pool or search mode or moves
 * one level up. Edits go through dialogs whose listener classes write the changes. saveArsc
 * serializes the table, moves the old file to a .bak copy and writes the new bytes, sending
 * messages 1 and 2 to handler around the work.
 */
package bin.editor;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import unnamed.ArscConfig;
import unnamed.ArscEntry;
import unnamed.ArscFile;
import unnamed.ArscPackage;
import unnamed.AskDialog;
import unnamed.CustomToast;
import unnamed.Folder;
import unnamed.ItemState;
import unnamed.LayoutDialog;
import unnamed.WaitDialog;

/**
 * Walks the resource table in five levels, with navLevel 0 to 4: packages, types, configs, entries
 * and values. Filtering marks the level-0 string pool mode.
 */
public class ArscList extends BaseListActivity {
	/**
	 * The file object for current arsc.
	 * Access with care!
	 */
	public static File currentFile;
	/**
	 * The {@link unnamed.ArscFile} object for current arsc file.
	 * Access with care!
	 */
	public static ArscFile currentArsc;
	/**
	 * The back key at level 0 and the exit menu item read this to decide whether to ask about
	 * saving. saveArsc clears it only after a successful write.
	 */
	public boolean modified = false;
	ArscListAdapter adapter;
	TextView titleView;
	/**
	 * Rows for every view except pool mode, rebuilt by refreshList for the current navLevel.
	 */
	List listItems = new ArrayList();
	private java.lang.String modelLabel;
	private java.lang.String poolLabel;
	private ArscConfig selectedConfig;
	/**
	 * Goes up by one on each descending click and down by one on back. It never goes below 0 or
	 * above 4.
	 */
	int navLevel = 0;
	private ArscPackage selectedPackage;
	private Folder selectedType;
	private ArscEntry selectedEntry;
	/**
	 * Set when the string pool row is tapped. While it is true, refreshList leaves listItems alone
	 * and only notifies the adapter, and the filter menu item is offered.
	 */
	boolean filtering = false;
	/**
	 * While true, a tap at level 0 edits the pool string whose index sits in itemIndices at that
	 * row position.
	 */
	boolean pendingEdit = false;
	/**
	 * Pool string indices as Integer, one per displayed row, used for search hits and for the
	 * filtered pool list when indexed is set.
	 */
	List itemIndices = new ArrayList();
	String filterText="";
	String searchText="";
	/**
	 * When false in pool mode, a row position is itself the pool index. Opening the pool row
	 * always resets it to false.
	 */
	boolean indexed = false;
	android.widget.LinearLayout filterBar;
	java.lang.String searchLabel;
	/**
	 * Case 0 adds three fixed label rows ahead of the package names. Cases 3 and 4 update the
	 * title only when there is at least one child, so an empty level shows no rows and keeps the
	 * previous title.
	 */
	final void refreshList() {
		if(!filtering) {
			switch (navLevel) {
			case 0:
				listItems.clear();
				// These three fixed rows take positions 0 to 2, so package i shows at position i +
				// 3. handleListItemClick subtracts 3 to match.
				listItems.add(poolLabel);
				listItems.add(searchLabel);
				listItems.add(modelLabel);
				final int tc = currentArsc.getPackageCount();
				for (int i = 0; i < tc; i++) {
					listItems.add(currentArsc.getPackage(i).getPackageName());
				}
				titleView.setText(R.string.arsc_editor);
				break;
			case 1:
				listItems.clear();	
				final int tic = selectedPackage.getItemCount();
				for (int i = 0; i < tic; i++) {
					listItems.add(selectedPackage.getItem(i).getName());
				}
				titleView.setText('/' + selectedPackage.getPackageName() + '/');
				break;
			case 2:
				listItems.clear();
				final int eic = selectedType.getEntryCount();
				for (int i = 0; i < eic; i++) {
					listItems.add(selectedType.getEntry(i).getName());
				}
				titleView.setText('/' + selectedPackage.getPackageName() + '/' + selectedType.getName()+ '/');
				break;
			case 3:
				listItems.clear();
				final int cc = selectedConfig.size();
				if (cc != 0) {
					for (int i = 0; i < cc; i++) {
						listItems.add(selectedConfig.getChild(i).getName());
					}
					titleView.setText('/' + selectedPackage.getPackageName() + '/' + selectedType.getName()
							+ '/' + selectedConfig.getName()+'/');
				}
				break;
			case 4:
				listItems.clear();
				final int sc = selectedEntry.size();
				if (sc != 0) {
					for (int i = 0; i < sc; i++) {
						final ItemState se = selectedEntry.entryAt(i);
						final int sij = se.getKind();
						// getKind picks how a value is shown: 0 as a pool string, 1 as hex, 2 as
						// decimal. Any other kind adds no row.
						if (sij == 0) {
							listItems.add(currentArsc.getString(se.getState()));
						} else if (sij == 1) {
							// toHexString prints the int as unsigned, so -1 shows as ffffffff and
							// 255 as ff.
							listItems.add(Integer.toHexString((se.getState())
									& 0xFFFFFFFF));
						} else if (sij == 2) {
							listItems.add(String.valueOf(se.getState()));
						}
					}
					titleView.setText('/' + selectedPackage.getPackageName() + '/' + selectedType.getName()
							+ '/' + selectedConfig.getName() + '/'+selectedEntry.getName()+'/');
				}
				break;
			}
		}
		// This runs in every mode, so in pool mode it is the method's only effect.
		adapter.notifyDataSetChanged();
	}

	/**
	 * The answer to the save prompt is handled by ArscListDialogListener.
	 */
	private void confirmSave() {
		final AskDialog ad=new AskDialog(this);
		ad.showWithButtonLabels(getString(R.string.prompt),
				getString(R.string.is_save), R.string.save, R.string.nosvae,
				new ArscListDialogListener(this));
	}

	/**
	 * Gets message 1 when a save starts and 2 when it ends, whether it failed or not. This lets
	 * the background save thread reach the UI.
	 */
	android.os.Handler handler = new ArscMessageHandler(this);
	
	/**
	 * 备份原档案(.bak)后写回当前arsc.
	 * 应该在后台线程中运行此方法,否则不会回应，将出现ANR
	 */
	final boolean saveArsc() {
		handler.sendEmptyMessage(1);
		final byte[] newBytes;
		try {
			// Serializing comes first, so a failure here leaves the file on disk untouched and
			// modified unchanged.
			newBytes = ArscFile.toBytes(currentArsc);
		} catch (IOException e) {
			handler.sendEmptyMessage(2);
			return false;
		}
		java.io.FileOutputStream fos = null;
		try {
			// The original is moved aside as the same path plus .bak. If the rename fails, nothing
			// is written.
			if (!currentFile.renameTo(new File(currentFile.getPath() + ".bak")))//先备份档案
				throw new IOException("backup failed");
			// A new file is created at the original path, which the rename has just freed. If a
			// write fails from here on, the previous content remains only in the .bak file.
			fos = new java.io.FileOutputStream(currentFile); // 新档
			fos.write(newBytes);
			fos.flush();
		} catch (IOException e) {
			handler.sendEmptyMessage(2);
			return false;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException ignored) {
				}
			}
		}
		// Reached only after write and flush succeeded.
		modified = false;
		handler.sendEmptyMessage(2);
		return true;
	}
	
	/**
	 * Shows the hits ApplySearchListener put in itemIndices; a tap then edits the string.
	 */
	final void applySearch() {
		// Only click handling changes here. The back key clears this flag together with filtering.
		pendingEdit = true;
	}

	@Override
	protected final void performDestroy() {
		super.performDestroy();
		// Drops the parsed table, so openArsc must run again before this activity can show
		// anything.
		currentArsc=null;
	}
	@Override
	public final void performCreate(Bundle savedInstanceState) {
		super.performCreate(savedInstanceState);
		// Without Main.bootstrapped the process is killed instead of building the screen.
		if(!Main.bootstrapped)android.os.Process.killProcess(android.os.Process.myPid());
		else{
			setContentView(R.layout.act_list);
			titleView = (TextView) findViewById(R.id.title);
			titleView.setText(R.string.arsc_editor);
			// The three labels are cached because refreshList adds them as the first rows at level
			// 0.
			poolLabel=getString(R.string.string_pool);
			modelLabel=getString(R.string.translation_model);
			searchLabel=getString(R.string.search_string);
			adapter = new ArscListAdapter(this);

			this.setListAdapter(adapter);
			this.getListView().setFastScrollEnabled(true);
			refreshList();
			// filterBar may be null, and each later use checks for that.
			filterBar=Main.showMiniAd2(this);
		}
	}
	@Override
	public final void handleListItemClick(ListView l, int position) {
		switch(navLevel)
		{
		case 0:
			if(filtering){
				// If indexed is set, itemIndices maps the row to a pool index. For example, with
				// itemIndices [4, 9], row 1 edits pool string 9.
				editString(indexed?((Integer)itemIndices.get(position)).intValue():position);
			}else if(pendingEdit){
				editString( ((Integer)itemIndices.get(position)).intValue());
			}else{
				if(position==0){
					if(filterBar!=null)filterBar.setVisibility(View.GONE);
					// refreshList skips rebuilding while filtering is true, so listItems is left
					// as it is.
					filtering=true;
					indexed=false;
					titleView.setText(poolLabel);
					adapter.notifyDataSetChanged();
				}else if(position==1){
					final LayoutDialog ld=new LayoutDialog(this,R.layout.list_string_editor,true);
					final EditText et = (EditText) ld.findViewById(R.id.editText1);
					((TextView) ld.findViewById(R.id.title)).setText(R.string.search_string);
					et.setText(searchText);
					final android.view.View ok = ld.findViewById(R.id.ok),
							cancel = ld.findViewById(R.id.cancel);
					final ApplySearchListener as=new ApplySearchListener(this,ok,et,ld);
					ok.setOnClickListener(as);
					cancel.setOnClickListener(as);
					ld.show();
				}else if(position==2){
					// Gathers distinct entry names from every "string" and "array" type in all
					// packages, keeping the order in which they are first seen.
					final List trList=new ArrayList();
					for(int j=0;j<currentArsc.getPackageCount();j++){
						final ArscPackage pkg=currentArsc.getPackage(j);
						for(int i=0;i<pkg.getItemCount();i++){
							Folder f=pkg.getItem(i);
							String name=f.getName();
							if(name.equals("string") || name.equals("array")){
								for(int k=0;k<f.getEntryCount();k++){
									// A name already taken from another package, type or config is
									// skipped.
									if(trList.indexOf(f.getEntry(k).getName())==-1){
										trList.add(f.getEntry(k).getName());
									}
								}
							}
						}
					}
					// The list reaches Trans through a static setter before that activity starts.
					Trans.setSharedState(new StringResourceList(this, trList));
					startActivity(new android.content.Intent(this, Trans.class ));
				}else {
					// navLevel and selectedPackage must both be set before refreshList, which reads
					// them.
					navLevel++;
					// For example, position 3 opens package 0 and position 4 opens package 1.
					selectedPackage = currentArsc.getPackage( position-3 );
					refreshList();
				}
			}
			break;
		case 1:
			// The bar is hidden when entering level 2 and shown again once back at level 1 or 0.
			if(filterBar!=null)filterBar.setVisibility(View.GONE);
			navLevel++;
			selectedType =  selectedPackage.getItem(position);
			refreshList();
			break;
		case 2:
			selectedConfig = selectedType.getEntry(position);
			navLevel++;
			refreshList();
			break;
		case 3:
			// Entries of a type named id never open.
			if(selectedType.getName().equals("id")){
				break;
			}
			selectedEntry = selectedConfig.getChild(position);
			if (selectedEntry.size() == 0) {
				CustomToast.makeText(this, R.string.no_data, Toast.LENGTH_SHORT).show();
				break;
			}
			// A single value skips level 4. Kind 0 opens a text editor, kind 1 a color picker, and
			// any other kind the hex editor, whereas level 4 ignores kinds other than 0 to 2.
			if (selectedEntry.size() == 1) {
				final ItemState se = selectedEntry.entryAt(0);
				final int sij = se.getKind();
				if (sij == 0) {
					editEntry(se);
				} else if (sij == 1) {
					new ColorPickerDialog(this,this,currentArsc,se);
				} else {
					new HexValueEditor(this, se);
				}
			} else {
				// An entry with several values gets its own list at level 4.
				navLevel++;
				refreshList();
			}
			break;
		case 4:
			final ItemState se = selectedEntry.entryAt(position);
			final int sij = se.getKind();
			if (sij == 0) {
				editEntry(se);
			} else if (sij == 1) {
				new ColorPickerDialog(this,this,currentArsc,se);
			} else if (sij == 2) {
				new HexValueEditor(this, se);
			}
			break;
		}
	}
	@Override
	public final boolean handleKeyDown(int keyCode,KeyEvent event){
		boolean c=true;
		switch(keyCode){
		case KeyEvent.KEYCODE_BACK:
			if(filtering || pendingEdit){
				pendingEdit=false;
				filtering=false;
				refreshList();
				if(filterBar!=null)filterBar.setVisibility(View.VISIBLE);
			}else if (navLevel > 0) {
				navLevel--;
				refreshList();
				if(navLevel<=1){
					if(filterBar!=null)filterBar.setVisibility(View.VISIBLE);
				}
			}else{
				if (modified) {
					confirmSave();
				} else finish();
			}
			break;
		default:
			c=super.handleKeyDown(keyCode, event);
		}
		return c;
	}
	@Override
	public final boolean handlePrepareMenu(android.view.Menu menu){
		// The menu is rebuilt on each call so the filter item appears only in pool mode. Item ids
		// reuse string resource ids, which handleOptionsItem switches on.
		menu.clear();
		menu.add(0,R.string.save,0,R.string.save);
		if(filtering)menu.add(0,R.string.filtrate,0,R.string.filtrate);
		menu.add(0,R.string.exit,0,R.string.exit);
		return super.handlePrepareMenu(menu);
	}
	@Override
	public final boolean handleOptionsItem(android.view.MenuItem m){
		switch(m.getItemId()){
		case R.string.exit:
			if(modified) confirmSave();
			else finish();
			break;
		case R.string.save:
			// The save runs off the UI thread, as saveArsc requires, and reports through handler.
			final Thread t=new Thread(new ArscSaveTask(this));
			t.start();
			break;
		case R.string.filtrate:
			final LayoutDialog ld=new LayoutDialog(this,R.layout.list_string_editor,true);
			final EditText et = (EditText) ld.findViewById(R.id.editText1);
			((TextView) ld.findViewById(R.id.title)).setText(R.string.filtrate);
			et.setText(filterText);
			final android.view.View ok = ld.findViewById(R.id.ok),
					cancel = ld.findViewById(R.id.cancel);
			final FilterClickListener fc=new FilterClickListener(this,ok,et,ld);
			ok.setOnClickListener(fc);cancel.setOnClickListener(fc);
			ld.show();
			break;
		}
		return true;
	}
	@Override
	protected android.app.Dialog onCreateDialog(int id) {
		// Every id gets a WaitDialog, and only id 1 also gets the saving title.
		WaitDialog wd=new WaitDialog(this);
		switch (id) {
		case 1:
			wd.setTitle(R.string.saving);
			break;
		}
		return wd;
	}
	/**
	 * Sets both static fields the activity reads. If parse throws, currentFile already points to
	 * the new file while currentArsc keeps its old value.
	 */
	public static void openArsc(File f) throws IOException{
		currentFile=f;
		currentArsc=ArscFile.parse(new java.io.FileInputStream(f));
	}
	/**
	 * Opens pool string id in the shared editor dialog, and PoolStringApplyListener handles both
	 * buttons.
	 */
	private void editString(final int id){
		final LayoutDialog wd=new LayoutDialog(this,R.layout.list_string_editor,true);
		final EditText et = (EditText) wd.findViewById(R.id.editText1);
		final android.widget.TextView tv=(android.widget.TextView)wd.findViewById(R.id.title);
		et.setText(currentArsc.getString(id));
		// The title is set only when the pool has an object at that index. Otherwise it keeps the
		// layout's text.
		if (currentArsc.stringPool[id] != null) {
			tv.setText(currentArsc.stringPool[id].getInfo().getName());
		}
		final android.view.View ok = wd.findViewById(R.id.ok),
				cancel = wd.findViewById(R.id.cancel);
		final PoolStringApplyListener pal=new PoolStringApplyListener(this,ok,id,et,wd);
		ok.setOnClickListener(pal);cancel.setOnClickListener(pal);
		wd.show();
	}
	/**
	 * The value's state is used as the pool index of its text, and the title shows the value's
	 * info name.
	 */
	private void editEntry(final ItemState item){
		final LayoutDialog wd=new LayoutDialog(this,R.layout.list_string_editor,true);
		final EditText et = (EditText) wd.findViewById(R.id.editText1);
		et.setText(currentArsc.getString(item.getState()));
		final TextView tv=(TextView)wd.findViewById(R.id.title);
		tv.setText(item.getInfo().getName());
		final android.view.View ok = wd.findViewById(R.id.ok),
			cancel = wd.findViewById(R.id.cancel);
		final ValueStringApplyListener pal=new ValueStringApplyListener(this,ok,item,et,wd);
		ok.setOnClickListener(pal);cancel.setOnClickListener(pal);
		wd.show();
	}
}
