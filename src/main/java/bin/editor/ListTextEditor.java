/*
 * Picks an Exporter codec from the plugin extra, shows a wait dialog and starts a
 * ListTextEditorLoader thread. A click opens a one-string editor, and search filters through
 * ListTextEditorSearchClickListener. Back with unsaved edits asks through
 * ListTextEditorSaveListener. save serialises the items through the codec and, when a file is set,
 * replaces that file.
 */
package bin.editor;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import unnamed.AskDialog;
import unnamed.BinaryXmlCodec;
import unnamed.CustomToast;
import unnamed.DexStringCodec;
import unnamed.LayoutDialog;
import unnamed.WaitDialog;

/**
 * Edits a list of strings read by a plugin, chosen by the "plugin" extra: "XML" the string pool
 * of a binary XML file (data and file set before start), "ID" the strings of ClassList's dex.
 */
public class ListTextEditor extends BaseListActivity {
	/**
	 * Set before the activity starts; the loader reads data and then drops it. file is where save
	 * writes, null when the plugin keeps its own model.
	 */
	public static byte[] data;
	public static File file;
	List items = new ArrayList();
	List filteredIndexes = new ArrayList();
	boolean filtered = false;
	String filterText = "";
	boolean modified = false;
	ListTextEditorAdapter adapter;
	Exporter codec;
	Handler handler = new ListTextEditorHandler(this);

	@Override
	protected final void performCreate(Bundle b) {
		super.performCreate(b);
		if (!Main.bootstrapped) {
			android.os.Process.killProcess(android.os.Process.myPid());
			return;
		}
		setContentView(R.layout.act_list);
		TextView title = (TextView) findViewById(R.id.title);
		if (file != null) {
			title.setText(file.getName());
		} else {
			title.setText(R.string.string_pool);
		}
		getListView().setFastScrollEnabled(true);
		// Any plugin value other than "ID", a missing extra included, selects BinaryXmlCodec.
		codec = "ID".equals(getIntent().getStringExtra("plugin")) ? new DexStringCodec() : new BinaryXmlCodec();
		// dialog 0 waits for the loader; ListTextEditorHandler dismisses it
		showDialog(0);
		new Thread(new ListTextEditorLoader(this)).start();
	}

	@Override
	protected final void handleListItemClick(ListView l, int position) {
		LayoutDialog ld = new LayoutDialog(this, R.layout.list_string_editor, true);
		EditText et = (EditText) ld.findViewById(R.id.editText1);
		et.setText((String) adapter.getItem(position));
		View ok = ld.findViewById(R.id.ok), cancel = ld.findViewById(R.id.cancel);
		ListTextEditorEditClickListener c = new ListTextEditorEditClickListener(this, ok, position, et, ld);
		ok.setOnClickListener(c);
		cancel.setOnClickListener(c);
		ld.show();
	}

	@Override
	public final boolean handleKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.handleKeyDown(keyCode, event);
		}
		if (modified) {
			new AskDialog(this).showWithButtonLabels(getString(R.string.prompt), getString(R.string.is_save),
					R.string.save, R.string.nosvae, new ListTextEditorSaveListener(this));
		} else {
			finish();
		}
		// Back is always consumed here; without edits the activity simply finishes.
		return true;
	}

	@Override
	public final boolean handlePrepareMenu(Menu menu) {
		menu.clear();
		// While adapter is still null, only Exit is offered.
		if (adapter != null) {
			menu.add(0, R.string.save, 0, R.string.save);
			menu.add(0, R.string.search, 0, R.string.search);
			menu.add(0, R.string.m_look, 0, R.string.m_look);
		}
		menu.add(0, R.string.exit, 0, R.string.exit);
		return super.handlePrepareMenu(menu);
	}

	@Override
	public final boolean handleOptionsItem(MenuItem item) {
		switch (item.getItemId()) {
		case R.string.save:
			// The toast reports only the boolean from save; a failure gives no further detail.
			CustomToast.makeText(this, save() ? R.string.save_s : R.string.save_f, Toast.LENGTH_SHORT).show();
			break;
		case R.string.search:
			LayoutDialog ld = new LayoutDialog(this, R.layout.list_string_editor, true);
			EditText et = (EditText) ld.findViewById(R.id.editText1);
			((TextView) ld.findViewById(R.id.title)).setText(R.string.search);
			et.setText(filterText);
			View ok = ld.findViewById(R.id.ok), cancel = ld.findViewById(R.id.cancel);
			ListTextEditorSearchClickListener c = new ListTextEditorSearchClickListener(this, ok, et, ld);
			ok.setOnClickListener(c);
			cancel.setOnClickListener(c);
			ld.show();
			break;
		case R.string.m_look:
			// the source as the plugin prints it; it can be saved beside a file only
			ViewXmlSrc.pendingSource = codec.name();
			ViewXmlSrc.canSave = file != null;
			startActivity(new Intent(this, ViewXmlSrc.class));
			break;
		case R.string.exit:
			// Exit goes through the Back path, so unsaved edits still prompt; the null event is
			// never read on that path.
			handleKeyDown(KeyEvent.KEYCODE_BACK, null);
			break;
		}
		return true;
	}

	/**
	 * Writes the items through the plugin. With a file the old one is kept as <name>.bak and the
	 * new bytes take its path.
	 */
	boolean save() {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Everything is serialised to memory first, so a codec failure leaves the file
			// untouched.
			codec.writeTo(items, out);
			if (file != null) {
				// A failed rename returns false before anything is written, and the old file stays
				// where it was.
				if (!file.renameTo(new File(file.getPath() + ".bak"))) {
					return false;
				}
				// The path is free after the rename, so a new file is created there holding the
				// serialised bytes.
				FileOutputStream fos = new FileOutputStream(file);
				fos.write(out.toByteArray());
				fos.close();
			}
			// Without a file, a successful save only clears modified; writeTo is the whole save.
			modified = false;
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	void showError(String text) {
		Main.showError(this, text);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Every dialog id gets a WaitDialog; this class only ever requests id 0.
		return new WaitDialog(this);
	}
}
