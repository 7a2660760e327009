/*
 * Drives the per-item actions of a two-panel file manager. It acts on whatever is selected in the
 * active panel and treats the inactive panel as the destination for copy, move, link, extract and
 * add. Dialogs and tasks do the actual work; confirmations go through AskDialog with action
 * objects that receive this menu and read the selection back through getPaths, getNames or the
 * package-visible archive fields. Long clicks record a static pending copy or move, which paste
 * later applies to the active panel's folder. Writability of the panels is checked before writing
 * actions, and refusals are reported through Main.showMessage.
 */
package unnamed;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import bin.editor.Main;
import bin.editor.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Popup menu for the file panels. Each show* method records one kind of selection, enables items
 * against the inactive panel's adapter.mode, sets menuMode and shows the popup; onClick then
 * dispatches on menuMode.
 */
public final class FileMenu implements View.OnClickListener, View.OnLongClickListener
{
	/**
	 * Set by setUncompress on every show call; onClick reads it on the compress item to choose
	 * between extracting and zipping.
	 */
	private boolean uncompressMode;
	private final LayoutDialog popupMenu;
	private final TextView titleView;
	/**
	 * Indexed in the order of menuIds in the constructor: 0 copy, 1 move, 2 delete, 3 rename, 4
	 * open, 5 link, 6 permissions, 7 compress, 8 properties, 9 bookmark, 10 send.
	 */
	private final View[] menuItems = new View[11];
	/**
	 * Not indexed like menuItems: the show methods pair labels[6] with item 0, [0] with 1, [8]
	 * with 2, [1] with 3, [2] with 4, [3] with 5, [4] with 6, [5] with 7 and [7] with 8; items 9
	 * and 10 have no label here.
	 */
	private final TextView[] labels = new TextView[9];
	private final ImageView zipIcon;
	/**
	 * Each show method sets one of entry, entries, pick, zipEntries, archiveEntry and
	 * archiveEntries and nulls the other five; onClick tests which is non-null to tell a single
	 * selection from several.
	 */
	private FileEntry entry;
	private ArrayList entries;
	private ZipEntry2 pick;
	private ArrayList zipEntries;
	// 0/1: file system entries, 2/3: zip entries, 4: archive entries
	private int menuMode;
	// 1 = copy pending, 2 = move pending
	private static int pendingOp = 0;
	/**
	 * Bare names relative to copySourceDir, taken on a long click. These fields are static, so
	 * a pending copy or move outlives the menu that started it.
	 */
	private static String[] copySources = null;
	/**
	 * Panel path at the time of the long click; paste does nothing when the active panel still
	 * shows this folder.
	 */
	private static String copySourceDir = null;
	/**
	 * Package-visible so ConfirmUncompress can read the archive selection when extraction is
	 * confirmed.
	 */
	ArchiveEntry archiveEntry;
	ArrayList archiveEntries;
	
	/**
	 * The popup is built once and its views looked up once; the instance is reused, so each show
	 * method rewrites the clickable state and colour of the items it depends on.
	 */
	public FileMenu()
	{
		popupMenu = new LayoutDialog(R.layout.file_menu);
		// Position in this array fixes the index into menuItems used throughout, so reordering it
		// changes which action each view triggers.
		int[] menuIds = {R.id.menu_copy, R.id.menu_move, R.id.menu_delete, R.id.menu_rename, R.id.menu_open, R.id.menu_link, R.id.menu_permissions, R.id.menu_zip, R.id.menu_properties, R.id.menu_add, R.id.menu_send};
		titleView = ((TextView)popupMenu.findViewById(R.id.pop_title));
		titleView.setOnClickListener(this);
		for (int i = 0; i < menuIds.length; i++)
		{
			View view = popupMenu.findViewById(menuIds[i]);
			menuItems[i] = view;
			view.setOnClickListener(this);
		}
		// Only copy, move, delete and open get long-click handling; onLongClick turns them into
		// record-copy, record-move, clear-pending and paste.
		menuItems[0].setOnLongClickListener(this);
		menuItems[1].setOnLongClickListener(this);
		menuItems[2].setOnLongClickListener(this);
		menuItems[4].setOnLongClickListener(this);
		// This order, not the numeric suffix of the ids, defines the labels index: textView8
		// becomes labels[0], the move item's label.
		int[] ids = {R.id.textView8, R.id.textView1, R.id.textView2, R.id.textView3, R.id.textView5, R.id.textView4, R.id.textView7, R.id.textView6, R.id.textView9};
		for (int i = 0; i < ids.length; i++)
		{
			int j = ids[i];
			labels[i] = ((TextView)popupMenu.findViewById(j));
		}
		zipIcon = ((ImageView)popupMenu.findViewById(R.id.imageView1));
	}

	/**
	 * The text is trimmed before it goes on the clipboard, then a short toast confirms it.
	 */
	private static void copyToClipboard(String text)
	{
		((ClipboardManager)Main.instance.getSystemService(Context.CLIPBOARD_SERVICE)).setText(text.trim());
		Main.showToastShort(R.string.copyToClipboard);
	}
	
	/**
	 * labels[5] is the compress item's label; text and icon are switched together so the item
	 * reads as extract or compress.
	 */
	private void setUncompress(boolean uncompress)
	{
		uncompressMode = uncompress;
		if (uncompress)
		{
			labels[5].setText(R.string.uncompress);
			zipIcon.setImageResource(R.drawable.menu_unzip);
		}
		else
		{
			labels[5].setText(R.string.compression);
			zipIcon.setImageResource(R.drawable.menu_zip);
		}
	}

	/**
	 * Returns names straight from ZipEntry2.getName, which the title shortens with getBaseName, so
	 * these are in-archive names rather than base names; pick wins over zipEntries.
	 */
	final List getNames()
	{
		List names = new ArrayList();
		if (pick != null)
			names.add(pick.getName());
		else
			for (ZipEntry2 zipEntry : (ArrayList<ZipEntry2>) zipEntries)
				names.add(zipEntry.getName());
		return names;
	}

	/**
	 * Returns bare FileEntry names, not joined paths: entries "a.txt" and "b" in /sdcard/ give
	 * {"a.txt", "b"}, and callers pair them with the panel path. entry wins over entries.
	 */
	final String[] getPaths()
	{
		if (entry == null)
		{
			String[] paths = new String[entries.size()];
			for (int i = 0; i < paths.length; i++)
				paths[i] = (((FileEntry)entries.get(i)).name);
			return paths;
		}
		return new String[] { entry.name };
	}

	/**
	 * A pending copy stays recorded after it runs, so the same sources can be pasted into several
	 * folders; a pending move is cleared once started, so it is applied only once.
	 */
	public final void paste()
	{
		FileBrowser currentFileBrowser = Main.getActivePanel();
		// If the active panel shows copySourceDir itself, neither branch acts and the popup is
		// left open.
		if (pendingOp == 1)
		{
			// The paste target must be writable.
			if (!currentFileBrowser.path.equals(copySourceDir))
				if (!currentFileBrowser.writable)
				{
					popupMenu.dismiss();
					Main.showMessage(R.string.tip, String.format(Main.getStringRes(R.string.fileSystemIsRo), new Object[] { currentFileBrowser.path }));
				}
				else
				{
					popupMenu.dismiss();
					// With copySources {"a.txt"} recorded in "/sdcard/x/", pasting in "/sdcard/y/"
					// starts a CopyTask from x to y while pendingOp stays 1 for the next paste.
					new CopyTask(copySources, copySourceDir, currentFileBrowser.path, true);
				}
		}
		else if ((pendingOp == 2) && (!currentFileBrowser.path.equals(copySourceDir)))
			if (!currentFileBrowser.writable)
			{
				popupMenu.dismiss();
				Main.showMessage(R.string.tip, String.format(Main.getStringRes(R.string.fileSystemIsRo), new Object[] { currentFileBrowser.path }));
			}
			else
			{
				// The pending state is cleared around starting the task, so a second paste cannot
				// start another move of the same names.
				pendingOp = 0;
				popupMenu.dismiss();
				new FileMoveTask(copySources, copySourceDir, currentFileBrowser.path, true);
				copySourceDir = null;
				copySources = null;
			}
	}
	
	/**
	 * Long click on "..": pastes a pending copy or move into the folder shown.
	 */
	public final void showParentDirMenu()
	{
		// With nothing pending the long click has no effect.
		if (pendingOp != 0)
			paste();
	}

	/**
	 * Every per-entry item is enabled first; the inactive panel's mode then decides copy, move and
	 * link: mode 0 enables all three, mode 1 relabels copy as add and routes it to CopyDialog,
	 * mode 2 disables them.
	 */
	public final void showFileMenu(FileEntry selected)
	{
		entry = selected;
		entries = null;
		pick = null;
		zipEntries = null;
		archiveEntry = null;
		archiveEntries = null;
		titleView.setText(selected.name);
		menuItems[9].setVisibility(View.VISIBLE);
		// Send is hidden for directories, so the single-entry send branch in onClick only sees
		// files.
		menuItems[10].setVisibility(selected.directory ? View.INVISIBLE : View.VISIBLE);
		menuItems[4].setClickable(true);
		labels[2].setTextColor(Main.instance.getResources().getColor(R.color.dgtextc));
		menuItems[3].setClickable(true);
		labels[1].setTextColor(Main.instance.getResources().getColor(R.color.dgtextc));
		menuItems[6].setClickable(true);
		labels[4].setTextColor(Main.instance.getResources().getColor(R.color.dgtextc));
		menuItems[7].setClickable(true);
		labels[5].setTextColor(Main.instance.getResources().getColor(R.color.dgtextc));
		menuItems[8].setClickable(true);
		labels[7].setTextColor(Main.instance.getResources().getColor(R.color.dgtextc));
		menuItems[2].setClickable(true);
		labels[8].setTextColor(Main.instance.getResources().getColor(R.color.dgtextc));
		FileBrowser inactiveBrowser = Main.getInactivePanel();
		// No default branch: for a mode outside 0..2, menuMode and the copy, move and link items
		// keep their state from the previous show call.
		switch (inactiveBrowser.adapter.mode)
		{
			case 0:
				menuMode = 0;
				menuItems[1].setClickable(true);
				labels[0].setTextColor(Main.instance.getResources().getColor(R.color.dgtextc));
				menuItems[5].setClickable(true);
				labels[3].setTextColor(Main.instance.getResources().getColor(R.color.dgtextc));
				labels[6].setText(R.string.copy);
				menuItems[0].setClickable(true);
				labels[6].setTextColor(Main.instance.getResources().getColor(R.color.dgtextc));
			break;
			case 1:
				menuMode = 1;
				menuItems[1].setClickable(false);
				// This literal colour always accompanies setClickable(false) and marks an item
				// unavailable, while dgtextc marks it available.
				labels[0].setTextColor(-6710887);
				menuItems[5].setClickable(false);
				labels[3].setTextColor(-6710887);
				labels[6].setText(R.string.add);
				menuItems[0].setClickable(true);
				labels[6].setTextColor(Main.instance.getResources().getColor(R.color.dgtextc));
			break;
			case 2:
				menuMode = 1;
				menuItems[1].setClickable(false);
				labels[0].setTextColor(-6710887);
				menuItems[5].setClickable(false);
				labels[3].setTextColor(-6710887);
				labels[6].setText(R.string.add);
				menuItems[0].setClickable(false);
				labels[6].setTextColor(-6710887);
			break;
		}
		// Case-insensitive test on the final extension: "App.APK" becomes "app.apk" and switches
		// the compress item to extract, while "notes.zip.txt" does not.
		String lowerName = entry.name.toLowerCase();
		if ((lowerName.endsWith(".zip"))
				|| (lowerName.endsWith(".apk"))
				|| (lowerName.endsWith(".jar"))
				|| (lowerName.endsWith(".rar")))
			setUncompress(true);
		else
			setUncompress(false);
		popupMenu.show();
	}

	/**
	 * Several entries of the archive being browsed: every item but copy is disabled, and copy
	 * becomes extract only when the inactive panel is in mode 0.
	 */
	public final void showMultiArchiveMenu(ArrayList items)
	{
		archiveEntries = items;
		zipEntries = null;
		pick = null;
		entry = null;
		entries = null;
		archiveEntry = null;
		// Title is the count followed by the filesize string, e.g. "3" plus that text for three
		// items; AskDialog later reuses it as its own title.
		titleView.setText(new StringBuilder(String.valueOf(items.size())).append(Main.getStringRes(R.string.filesize)).toString());
		menuItems[9].setVisibility(View.INVISIBLE);
		menuItems[10].setVisibility(View.INVISIBLE);
		menuItems[1].setClickable(false);
		labels[0].setTextColor(-6710887);
		menuItems[5].setClickable(false);
		labels[3].setTextColor(-6710887);
		menuItems[6].setClickable(false);
		labels[4].setTextColor(-6710887);
		menuItems[7].setClickable(false);
		labels[5].setTextColor(-6710887);
		menuItems[2].setClickable(false);
		labels[8].setTextColor(-6710887);
		menuItems[3].setClickable(false);
		labels[1].setTextColor(-6710887);
		menuItems[8].setClickable(false);
		labels[7].setTextColor(-6710887);
		menuItems[4].setClickable(false);
		labels[2].setTextColor(-6710887);
		// Modes 1 and 2 both disable copy; in either case menuMode is 4, so onClick treats the
		// selection as archive entries.
		switch (Main.getInactivePanel().adapter.mode)
		{
			case 0:
				menuMode = 4;
				labels[6].setText(R.string.uncompress);
				menuItems[0].setClickable(true);
				labels[6].setTextColor(Main.instance.getResources().getColor(R.color.dgtextc));
			break;
			case 1:
			case 2:
				menuMode = 4;
				labels[6].setText(R.string.add);
				menuItems[0].setClickable(false);
				labels[6].setTextColor(-6710887);
		}
		setUncompress(false);
		popupMenu.show();
	}
	
	/**
	 * One archive entry: open and properties are enabled besides the extract item, which is usable
	 * only when the inactive panel is in mode 0.
	 */
	public final void showArchiveEntryMenu(ArchiveEntry selected)
	{
		archiveEntry = selected;
		zipEntries = null;
		pick = null;
		entry = null;
		entries = null;
		archiveEntries = null;
		// getBaseName shortens the name for display only; archiveEntry keeps the full name for
		// opening and extraction.
		titleView.setText(Archive.getBaseName(selected.getName()));
		menuItems[9].setVisibility(View.INVISIBLE);
		menuItems[10].setVisibility(View.INVISIBLE);
		menuItems[4].setClickable(true);
		labels[2].setTextColor(Main.instance.getResources().getColor(R.color.dgtextc));
		menuItems[1].setClickable(false);
		labels[0].setTextColor(-6710887);
		menuItems[5].setClickable(false);
		labels[3].setTextColor(-6710887);
		menuItems[6].setClickable(false);
		labels[4].setTextColor(-6710887);
		menuItems[7].setClickable(false);
		labels[5].setTextColor(-6710887);
		menuItems[2].setClickable(false);
		labels[8].setTextColor(-6710887);
		menuItems[3].setClickable(false);
		labels[1].setTextColor(-6710887);
		menuItems[8].setClickable(true);
		labels[7].setTextColor(Main.instance.getResources().getColor(R.color.dgtextc));
		FileBrowser inactiveBrowser = Main.getInactivePanel();
		switch (inactiveBrowser.adapter.mode)
		{
			case 1:
			case 2:
				menuMode = 4;
				labels[6].setText(R.string.add);
				menuItems[0].setClickable(false);
				labels[6].setTextColor(-6710887);
			break;
			case 0:
				labels[6].setText(R.string.uncompress);
				menuMode = 4;
				menuItems[0].setClickable(true);
				labels[6].setTextColor(Main.instance.getResources().getColor(R.color.dgtextc));
		}
		setUncompress(false);
		popupMenu.show();
	}

	/**
	 * One zip entry: rename, open, properties and delete work inside the archive. The inactive
	 * panel's mode selects menuMode 2 (extract into a folder, mode 0) or 3 (add, enabled only in
	 * mode 1).
	 */
	public final void showZipEntryMenu(ZipEntry2 selected)
	{
		pick = selected;
		zipEntries = null;
		entry = null;
		entries = null;
		archiveEntry = null;
		archiveEntries = null;
		titleView.setText(Archive.getBaseName(selected.getName()));
		menuItems[9].setVisibility(View.INVISIBLE);
		menuItems[10].setVisibility(View.INVISIBLE);
		menuItems[4].setClickable(true);
		labels[2].setTextColor(Main.instance.getResources().getColor(R.color.dgtextc));
		menuItems[1].setClickable(false);
		labels[0].setTextColor(-6710887);
		menuItems[5].setClickable(false);
		labels[3].setTextColor(-6710887);
		menuItems[6].setClickable(false);
		labels[4].setTextColor(-6710887);
		menuItems[7].setClickable(false);
		labels[5].setTextColor(-6710887);
		menuItems[3].setClickable(true);
		labels[1].setTextColor(Main.instance.getResources().getColor(R.color.dgtextc));
		menuItems[8].setClickable(true);
		labels[7].setTextColor(Main.instance.getResources().getColor(R.color.dgtextc));
		menuItems[2].setClickable(true);
		labels[8].setTextColor(Main.instance.getResources().getColor(R.color.dgtextc));
		FileBrowser inactiveBrowser = Main.getInactivePanel();
		switch (inactiveBrowser.adapter.mode)
		{
			case 2:
				menuMode = 3;
				labels[6].setText(R.string.add);
				menuItems[0].setClickable(false);
				labels[6].setTextColor(-6710887);
			break;
			case 1:
				menuMode = 3;
				labels[6].setText(R.string.add);
				menuItems[0].setClickable(true);
				labels[6].setTextColor(Main.instance.getResources().getColor(R.color.dgtextc));
			break;
			case 0:
				menuMode = 2;
				labels[6].setText(R.string.uncompress);
				menuItems[0].setClickable(true);
				labels[6].setTextColor(Main.instance.getResources().getColor(R.color.dgtextc));
		}
		setUncompress(false);
		popupMenu.show();
	}

	/**
	 * Several zip entries: open, rename and properties are disabled because their onClick branches
	 * read pick, which is null here; delete and copy remain.
	 */
	public final void showMultiZipMenu(ArrayList files)
	{
		zipEntries = files;
		pick = null;
		entry = null;
		entries = null;
		archiveEntry = null;
		archiveEntries = null;
		titleView.setText(new StringBuilder(String.valueOf(files.size())).append(Main.getStringRes(R.string.filesize)).toString());
		menuItems[9].setVisibility(View.INVISIBLE);
		menuItems[10].setVisibility(View.INVISIBLE);
		menuItems[4].setClickable(false);
		labels[2].setTextColor(-6710887);
		menuItems[1].setClickable(false);
		labels[0].setTextColor(-6710887);
		menuItems[5].setClickable(false);
		labels[3].setTextColor(-6710887);
		menuItems[6].setClickable(false);
		labels[4].setTextColor(-6710887);
		menuItems[7].setClickable(false);
		labels[5].setTextColor(-6710887);
		menuItems[3].setClickable(false);
		labels[1].setTextColor(-6710887);
		menuItems[8].setClickable(false);
		labels[7].setTextColor(-6710887);
		menuItems[2].setClickable(true);
		labels[8].setTextColor(Main.instance.getResources().getColor(R.color.dgtextc));
		FileBrowser inactiveBrowser = Main.getInactivePanel();
		switch (inactiveBrowser.adapter.mode)
		{
			case 0:
				menuMode = 2;
				labels[6].setText(R.string.uncompress);
				menuItems[0].setClickable(true);
				labels[6].setTextColor(Main.instance.getResources().getColor(R.color.dgtextc));
			break;
			case 1:
				menuMode = 3;
				labels[6].setText(R.string.add);
				menuItems[0].setClickable(true);
				labels[6].setTextColor(Main.instance.getResources().getColor(R.color.dgtextc));
			break;
			case 2:
				menuMode = 3;
				labels[6].setText(R.string.add);
				menuItems[0].setClickable(false);
				labels[6].setTextColor(-6710887);
		}
		setUncompress(false);
		popupMenu.show();
	}

	/**
	 * Several file-system entries: open is disabled because its branch dereferences entry;
	 * bookmark and send stay visible and act on every selected entry.
	 */
	public final void showMultiFileMenu(ArrayList selectedEntries)
	{
		entry = null;
		entries = selectedEntries;
		pick = null;
		zipEntries = null;
		archiveEntry = null;
		archiveEntries = null;
		titleView.setText(new StringBuilder(String.valueOf(selectedEntries.size())).append(Main.getStringRes(R.string.filesize)).toString());
		menuItems[9].setVisibility(View.VISIBLE);
		menuItems[10].setVisibility(View.VISIBLE);
		menuItems[4].setClickable(false);
		labels[2].setTextColor(-6710887);
		menuItems[3].setClickable(true);
		labels[1].setTextColor(Main.instance.getResources().getColor(R.color.dgtextc));
		menuItems[6].setClickable(true);
		labels[4].setTextColor(Main.instance.getResources().getColor(R.color.dgtextc));
		menuItems[7].setClickable(true);
		labels[5].setTextColor(Main.instance.getResources().getColor(R.color.dgtextc));
		menuItems[8].setClickable(true);
		labels[7].setTextColor(Main.instance.getResources().getColor(R.color.dgtextc));
		menuItems[2].setClickable(true);
		labels[8].setTextColor(Main.instance.getResources().getColor(R.color.dgtextc));
		FileBrowser inactiveBrowser = Main.getInactivePanel();
		switch (inactiveBrowser.adapter.mode)
		{
			// menuMode is 0 here, yet copy, move and link are disabled, so their mode 0 branches
			// cannot be reached from this menu.
			case 2:
				menuMode = 0;
				menuItems[1].setClickable(false);
				labels[0].setTextColor(-6710887);
				menuItems[5].setClickable(false);
				labels[3].setTextColor(-6710887);
				labels[6].setText(R.string.add);
				menuItems[0].setClickable(false);
				labels[6].setTextColor(-6710887);
			break;
			case 1:
				menuMode = 1;
				menuItems[1].setClickable(false);
				labels[0].setTextColor(-6710887);
				menuItems[5].setClickable(false);
				labels[3].setTextColor(-6710887);
				labels[6].setText(R.string.add);
				menuItems[0].setClickable(true);
				labels[6].setTextColor(Main.instance.getResources().getColor(R.color.dgtextc));
			break;
			case 0:
				menuMode = 0;
				menuItems[1].setClickable(true);
				labels[0].setTextColor(Main.instance.getResources().getColor(R.color.dgtextc));
				menuItems[5].setClickable(true);
				labels[3].setTextColor(Main.instance.getResources().getColor(R.color.dgtextc));
				labels[6].setText(R.string.copy);
				menuItems[0].setClickable(true);
				labels[6].setTextColor(Main.instance.getResources().getColor(R.color.dgtextc));
		}
		setUncompress(false);
		popupMenu.show();
	}
	
	/**
	 * Views made unclickable by the show methods are ignored, then the click is dispatched on
	 * menuMode. Any exception from a handler is caught and shown as a long toast, skipping the
	 * dismiss that would follow.
	 */
	@Override
	public final void onClick(View view)
	{
		if (!view.isClickable())
			return;
		try
		{
			// The title copies the selected name to the clipboard and keeps the popup open; for
			// multiple selections and archive entries it does nothing.
			if (view == titleView)
			{
				if (entry != null)
					copyToClipboard(entry.name);
				else if (pick != null)
					copyToClipboard(Archive.getBaseName(pick.getName()));
			}
			else if ((menuMode == 0) || (menuMode == 1))
			{
				// The active panel holds the selection and is the source; the inactive panel is
				// the destination.
				FileBrowser currentFileBrowser = Main.getActivePanel();
				FileBrowser targetBrowser = Main.getInactivePanel();
				if (view == menuItems[0])
				{
					if (!targetBrowser.writable)
					{
						popupMenu.dismiss();
						Main.showMessage(R.string.tip, String.format(Main.getStringRes(R.string.fileSystemIsRo), new Object[] { targetBrowser.path }));
						return;
					}
					if (menuMode == 0)
					{
						// displayPath is compared, so copying onto the folder already shown is
						// refused with a toast before any dialog appears.
						if (currentFileBrowser.displayPath.equals(targetBrowser.displayPath))
							Main.showToastShort(R.string.copy_n);
						else
							new AskDialog().showMessage(titleView.getText().toString(), new StringBuffer(Main.getStringRes(R.string.askCopy)).append("\n").append(targetBrowser.path).toString(), new CopyAction(this, currentFileBrowser, targetBrowser));
					}
					else
						new CopyDialog(getPaths());
				}
				else if (view == menuItems[1])
				{
					// Moving takes files out of the source, so both panels must be writable; the
					// checks use fileSystemIsRo3 for the source and fileSystemIsRo for the
					// destination.
					if (!currentFileBrowser.writable)
					{
						popupMenu.dismiss();
						Main.showMessage(R.string.tip, String.format(Main.getStringRes(R.string.fileSystemIsRo3), new Object[] { currentFileBrowser.path }));
						return;
					}
					if (!targetBrowser.writable)
					{
						popupMenu.dismiss();
						Main.showMessage(R.string.tip, String.format(Main.getStringRes(R.string.fileSystemIsRo), new Object[] { targetBrowser.path }));
						return;
					}
					if (currentFileBrowser.displayPath.equals(targetBrowser.displayPath))
						Main.showToastShort(R.string.move_n);
					else
						new AskDialog().showMessage(titleView.getText().toString(), new StringBuffer(Main.getStringRes(R.string.askMove)).append("\n").append(targetBrowser.path).toString(), new MoveAction(this, currentFileBrowser, targetBrowser));
				}
				else if (view == menuItems[2])
				{
					if (!currentFileBrowser.writable)
					{
						popupMenu.dismiss();
						Main.showMessage(R.string.tip, String.format(Main.getStringRes(R.string.fileSystemIsRo3), new Object[] { currentFileBrowser.path }));
						return;
					}
					new AskDialog().showMessage(titleView.getText().toString(), Main.getStringRes(R.string.askremove), new DeleteAction(this, currentFileBrowser));
				}
				else if (view == menuItems[3])
				{
					if (!currentFileBrowser.writable)
					{
						popupMenu.dismiss();
						Main.showMessage(R.string.tip, String.format(Main.getStringRes(R.string.fileSystemIsRo3), new Object[] { currentFileBrowser.path }));
						return;
					}
					// A single entry is renamed through its full File; several are passed as bare
					// names with the panel path.
					if (entry != null)
						new FileRenameDialog(new File(entry.parentPath, entry.name));
					else
						new FileRenameDialog(getPaths(), currentFileBrowser.path);
				}
				else if (view == menuItems[4])
				{
					// Reachable only with a single entry, since showMultiFileMenu disables open.
					// The concatenation adds no separator and relies on parentPath ending with
					// one: "/sdcard/" plus "Music" gives "/sdcard/Music".
					if (entry.directory)
						currentFileBrowser.goTo(new StringBuilder(String.valueOf(entry.parentPath)).append(entry.name).toString());
					else
						new OpenFileDialog(new File(entry.parentPath, entry.name));
				}
				else if (view == menuItems[5])
				{
					if (!targetBrowser.writable)
					{
						popupMenu.dismiss();
						Main.showMessage(R.string.tip, String.format(Main.getStringRes(R.string.fileSystemIsRo), new Object[] { targetBrowser.path }));
						return;
					}
					// Within the same folder a single entry opens LinkDialog, while several
					// entries are refused with a toast.
					if (currentFileBrowser.displayPath.equals(targetBrowser.displayPath))
					{
						if (entry != null)
							new LinkDialog(entry.name, entry.parentPath);
						else
							Main.showToastShort(R.string.link_n);
					}
					else
						new AskDialog().showMessage(titleView.getText().toString(), new StringBuffer(Main.getStringRes(R.string.askLink)).append("\n").append(targetBrowser.path).toString(), new LinkAction(this, currentFileBrowser, targetBrowser));
				}
				else if (view == menuItems[6])
				{
					// An entry that is itself a mount point is judged by its own mount's
					// writability, not the panel's, so a writable filesystem mounted under a
					// read-only folder can still have its permissions changed.
					if ((entry != null) && (FileUtil.hasOwnMount(new StringBuilder(String.valueOf(currentFileBrowser.path)).append(entry.name).toString())))
					{
						if (!FileUtil.isWritable(FileUtil.findMount(new StringBuilder(String.valueOf(currentFileBrowser.path)).append(entry.name).toString())))
						{
							popupMenu.dismiss();
							Main.showMessage(R.string.tip, String.format(Main.getStringRes(R.string.fileSystemIsRo2), new Object[] { entry.name }));
							return;
						}
					}
					else if (!currentFileBrowser.writable)
					{
						popupMenu.dismiss();
						Main.showMessage(R.string.tip, String.format(Main.getStringRes(R.string.fileSystemIsRo3), new Object[] { currentFileBrowser.path }));
						return;
					}
					if (entry != null)
						new PermissionDialog(entry);
					else
						new PermissionDialog(getPaths(), currentFileBrowser.path, titleView.getText().toString());
				}
				else if (view == menuItems[7])
				{
					// Only showFileMenu sets uncompressMode to true, so entry is non-null on this
					// branch.
					if (uncompressMode)
						if (entry.name.toLowerCase().endsWith(".rar"))
							new ArchiveExtractDialog(new StringBuilder(String.valueOf(entry.parentPath)).append(entry.name).toString());
						else
							new ZipExtractDialog(new StringBuilder(String.valueOf(entry.parentPath)).append(entry.name).toString());
					else if (entry != null)
					{
						// The last dot starts the replaced extension: "notes.txt" gives
						// "notes.zip", "a.b.c" gives "a.b.zip", "README" has no dot and gives
						// "README.zip", and ".profile" has its dot at 0 and gives ".zip".
						int i = entry.name.lastIndexOf('.');
						if (i != -1)
							new ZipTask(new File(entry.parentPath, entry.name), new StringBuilder(String.valueOf(entry.parentPath)).append(entry.name.substring(0, i)).append(".zip").toString());
						else
							new ZipTask(new File(entry.parentPath, entry.name), new StringBuilder(String.valueOf(entry.parentPath)).append(entry.name).append(".zip").toString());
					}
					else
						new ZipTask(new File(currentFileBrowser.path), getPaths());
				}
				else if (view == menuItems[8])
				{
					if (entry != null)
						new FilePropertyDialog(new StringBuilder(String.valueOf(entry.parentPath)).append(entry.name).toString());
					else
						new FilePropertyDialog(getPaths(), currentFileBrowser.path);
				}
				else if (view == menuItems[9])
				{
					if (entry == null)
					{
						// Several entries are added only if absent, with one refresh at the end,
						// and the success toast shows regardless; a single entry uses
						// addBookmark's result to choose between success and error toasts.
						Iterator iterator = entries.iterator();
						while (iterator.hasNext())
						{
							FileEntry fileEntry = (FileEntry)iterator.next();
							Main.bookmarkPopup.addBookmarkIfAbsent(new StringBuilder(String.valueOf(fileEntry.parentPath)).append(fileEntry.name).toString());
						}
						Main.bookmarkPopup.refresh();
						Main.showToastShort(R.string.addbookmark_s);
					}
					else if (Main.bookmarkPopup.addBookmark(new StringBuilder(String.valueOf(entry.parentPath)).append(entry.name).toString()))
						Main.showToastShort(R.string.addbookmark_s);
					else
						Main.showToastShort(R.string.addbookmark_e);
				}
				else if (view == menuItems[10])
					if (entry == null)
					{
						// The whole send is cancelled at the first directory with one toast; files
						// is passed on only when every entry is a file.
						File[] files = new File[entries.size()];
						boolean hasDirectory = false;
						for (int i = 0; i < files.length; i++)
						{
							FileEntry fileEntry = (FileEntry)entries.get(i);
							if (fileEntry.directory)
							{
								Main.showToastShort(R.string.cannot_send_dir);
								hasDirectory = true;
								break;
							}
							files[i] = new File(fileEntry.parentPath, fileEntry.name);
						}
						if (!hasDirectory)
							FileUtils.sendFiles(files);
					}
					else
						FileUtils.sendFile(new File(entry.parentPath, entry.name));
				// Reached after each handled action in these modes, including those that opened an
				// AskDialog or another dialog.
				popupMenu.dismiss();
			}
			else if ((menuMode == 2) || (menuMode == 3))
			{
				// Same source and destination roles as above; the selection here is pick or
				// zipEntries.
				FileBrowser currentFileBrowser = Main.getActivePanel();
				FileBrowser targetBrowser = Main.getInactivePanel();
				if (view == menuItems[0])
				{
					if (!targetBrowser.writable)
					{
						popupMenu.dismiss();
						Main.showMessage(R.string.tip, String.format(Main.getStringRes(R.string.fileSystemIsRo), new Object[] { targetBrowser.path }));
						return;
					}
					// Mode 2 asks, then extracts into targetBrowser's path. Mode 3 adds the selected names
					// through AddToArchiveTask.
					if (menuMode == 2)
						new AskDialog().showMessage(titleView.getText().toString(), new StringBuffer(Main.getStringRes(R.string.askUn)).append("\n").append(targetBrowser.path).toString(), new ExtractConfirmCallback(this, targetBrowser));
					else
						new AddToArchiveTask(getNames());
				}
				else if (view == menuItems[2])
				{
					if (!currentFileBrowser.writable)
					{
						popupMenu.dismiss();
						Main.showMessage(R.string.tip, String.format(Main.getStringRes(R.string.fileSystemIsRo3), new Object[] { currentFileBrowser.path }));
						return;
					}
					new AskDialog().showMessage(titleView.getText().toString(), Main.getStringRes(R.string.askremove), new ZipDeleteAction(this));
				}
				else if (view == menuItems[3])
				{
					if (!currentFileBrowser.writable)
					{
						popupMenu.dismiss();
						Main.showMessage(R.string.tip, String.format(Main.getStringRes(R.string.fileSystemIsRo3), new Object[] { currentFileBrowser.path }));
						return;
					}
					// Rename, open and properties use pick; only showZipEntryMenu enables them.
					new ZipRenameDialog(pick.getName());
				}
				else if (view == menuItems[4])
					if (pick.isDirectory())
						currentFileBrowser.enterDir(pick);
					else
						new FileOpener(pick, false);
				else if (view == menuItems[8])
					new ZipPropertiesDialog(pick);
				popupMenu.dismiss();
			}
			else if (menuMode == 4)
			{
				// Only extract, open and properties are handled in this mode; extract is confirmed
				// through ConfirmUncompress, which reads archiveEntry or archiveEntries from this
				// menu.
				FileBrowser curBrowser = Main.getActivePanel();
				FileBrowser targetBrowser = Main.getInactivePanel();
				if (view == menuItems[0])
				{
					if (!targetBrowser.writable)
					{
						popupMenu.dismiss();
						Main.showMessage(R.string.tip, String.format(Main.getStringRes(R.string.fileSystemIsRo), new Object[] { targetBrowser.path }));
						return;
					}
					new AskDialog().showMessage(titleView.getText().toString(), new StringBuffer(Main.getStringRes(R.string.askUn)).append("\n").append(targetBrowser.path).toString(), new ConfirmUncompress(this, targetBrowser));
				}
				else if (view == menuItems[4])
					if (archiveEntry.isDirectory())
						curBrowser.enterArchiveDir(archiveEntry);
					else
						new ArchiveOpener(archiveEntry, false);
				else if (view == menuItems[8])
					new RarPropertiesDialog(archiveEntry);
				popupMenu.dismiss();
			}
		}
		catch (Exception e)
		{
			// Throwable.toString gives the exception class name followed by its message, so the
			// toast shows both.
			Main.showToastLong(e.toString());
		}
	}

	/**
	 * Long clicks act only in menu modes 0 and 1 and always return true, consuming the event so no
	 * ordinary click follows. Copy and move record the selection instead of acting, delete forgets
	 * it, and open pastes.
	 */
	@Override
	public final boolean onLongClick(View view)
	{
		if ((menuMode == 0) || (menuMode == 1))
			if (view == menuItems[0])
			{
				pendingOp = 1;
				// Names and folder are captured now, so later navigation or a new selection does
				// not change what is pasted; selection mode in the active panel is then ended.
				copySources = getPaths();
				copySourceDir = Main.getActivePanel().path;
				Main.showToastShort(R.string.copy_file);
				if (Main.getActivePanel().adapter.selectMode)
					Main.getActivePanel().endSelection();
				popupMenu.dismiss();
			}
			else if (view == menuItems[1])
			{
				// Recording a move needs the source folder writable, since the files will be taken
				// from it; recording a copy has no such check.
				if (!Main.getActivePanel().writable)
				{
					popupMenu.dismiss();
					Main.showMessage(R.string.tip, String.format(Main.getStringRes(R.string.fileSystemIsRo), new Object[] { Main.getActivePanel().path }));
				}
				else
				{
					pendingOp = 2;
					copySources = getPaths();
					copySourceDir = Main.getActivePanel().path;
					Main.showToastShort(R.string.move_file);
					if (Main.getActivePanel().adapter.selectMode)
						Main.getActivePanel().endSelection();
					popupMenu.dismiss();
				}
			}
			else if (view == menuItems[2])
			{
				// Only clears a pending copy or move; with nothing pending it does nothing and
				// leaves the popup open.
				if ((pendingOp == 1) || (pendingOp == 2))
				{
					copySourceDir = null;
					copySources = null;
					pendingOp = 0;
					popupMenu.dismiss();
					Main.showToastLong(R.string.clear_file);
				}
			}
			else if (view == menuItems[4])
				paste();
		return true;
	}
}
