/*
 * Drives the resources.arsc editor through Robolectric exactly as menus and list taps reach it,
 * starting from a table that AaptFixture builds into a temporary resources.arsc. Each test starts
 * Main and waits until both static file panels have loaded, then opens the file through the
 * long-press menu. It steps through ArscList, and for translation through Trans, by tapping rows
 * and filling whichever dialog ShadowDialog reports as latest. Saved results are checked by
 * parsing the file again with ArscFile. The translator URL system property and any translator
 * process are per test and are cleared in stop.
 */
package bin.editor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.AaptFixture;
import unnamed.ArscFile;
import unnamed.FileBrowser;
import unnamed.FileEntry;
import unnamed.LayoutDialog;
import unnamed.TranslatorTest;

/** The resources.arsc editor as a user reaches it: file menu → open → own → arsc, on a table aapt builds. */
@RunWith(RobolectricTestRunner.class)
public class ArscJobsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private File file;
	private Main main;
	private Process server;

	@Before
	public void build() throws Exception {
		// The editor is opened on a file with this exact name inside its own folder; the bad-file
		// test puts its file next to it.
		file = new File(tmp.newFolder("t"), "resources.arsc");
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(AaptFixture.build(tmp.newFolder(), null).get("resources.arsc"));
		}
		main = Robolectric.buildActivity(Main.class).setup().get();
		// Main is only usable once both panels exist and neither is still loading, so every test
		// waits for that first.
		StartProgramTest.waitFor(() -> Main.panelOne != null && Main.panelTwo != null && !Main.panelOne.loading && !Main.panelTwo.loading);
	}

	@After
	public void stop() {
		// The process and the property would otherwise leak into later tests, which read the same
		// JVM-wide settings.
		if (server != null) server.destroy();
		System.clearProperty("translator.url");
	}

	private static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	private static void click(int id) throws Exception {
		dialog().findViewById(id).performClick();
		// The condition is always true, so nothing is checked; it is the same settle step each
		// click in these tests is followed by before the next dialog is read.
		StartProgramTest.waitFor(() -> true);
	}

	private static void type(int id, String text) {
		((EditText) dialog().findViewById(id)).setText(text);
	}

	/** Long-press on the file in the active panel, "open", "own", "arsc"; null when no ArscList starts. */
	private Intent openThroughMenus(File f) throws Exception {
		FileBrowser panel = Main.getActivePanel();
		panel.goTo(f.getParent() + "/");
		// Waits for the listing to finish and the panel path to reach the folder, so items holds
		// that folder's entries. The loop below then throws if the file is not among them.
		StartProgramTest.waitFor(() -> !panel.loading && panel.path.startsWith(f.getParent()));
		int pos = 0;
		while (!((FileEntry) panel.items.get(pos)).name.equals(f.getName())) pos++;
		panel.listView.getOnItemLongClickListener().onItemLongClick(panel.listView, null, pos, pos);
		click(R.id.menu_open);
		click(R.id.w_own);
		click(R.id.w_arsc);
		// Stops on whichever comes first: an activity start, or an error LayoutDialog when the
		// file cannot be read. getNextStartedActivity then returns null in the error case.
		StartProgramTest.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null || dialog() instanceof LayoutDialog && dialog().isShowing());
		return shadowOf(main).getNextStartedActivity();
	}

	private ArscList open() throws Exception {
		Intent intent = openThroughMenus(file);
		assertEquals(ArscList.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(ArscList.class, intent).setup().get();
	}

	private static List<String> rows(ListView lv) {
		List<String> rows = new ArrayList<>();
		// Root, type and value lists here all hold String items, so the cast is the row text.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) rows.add((String) lv.getAdapter().getItem(i));
		return rows;
	}

	private static void tap(ListView lv, int pos) throws Exception {
		lv.performItemClick(null, pos, pos);
		StartProgramTest.waitFor(() -> true);
	}

	private static void tap(ArscList list, String row) throws Exception {
		// A missing row gives index -1, which is passed straight to the click.
		tap(list.getListView(), rows(list.getListView()).indexOf(row));
	}

	private static ArscFile reread(File f) throws Exception {
		try (FileInputStream in = new FileInputStream(f)) {
			return ArscFile.parse(in);
		}
	}

	@Test
	public void opensAndBrowsesPackagesTypesConfigsEntriesValues() throws Exception {
		ArscList list = open();
		ListView lv = list.getListView();
		// The root shows three fixed rows (string pool, search, translation model) and then one
		// row per package. That is why tapping row 3 opens "t.app".
		assertEquals(Arrays.asList(list.getString(R.string.string_pool), list.getString(R.string.search_string),
				list.getString(R.string.translation_model), "t.app"), rows(lv));
		tap(lv, 3);
		assertEquals(Arrays.asList("attr", "layout", "string", "array", "color", "dimen"), rows(lv));
		tap(list, "string");
		// The empty label is the default configuration, listed before "de".
		assertEquals(Arrays.asList("", "de"), rows(lv));
		tap(list, "de");
		assertEquals(Arrays.asList("app_name"), rows(lv));
		assertEquals("/t.app/string/de/", list.titleView.getText().toString());
		// Two backs climb from the entry list past the configuration list to the type list.
		for (int i = 0; i < 2; i++) list.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		tap(list, "array");
		// Row 0 is the default configuration, which holds the array entry "arr".
		tap(lv, 0);
		tap(list, "arr");
		assertEquals(Arrays.asList("one", "two"), rows(lv));
	}

	@Test
	public void editsAStringAColourAndAnOtherValueThenSaves() throws Exception {
		byte[] original = java.nio.file.Files.readAllBytes(file.toPath());
		ArscList list = open();
		ListView lv = list.getListView();
		tap(lv, 3);
		tap(list, "array");
		tap(lv, 0);
		tap(list, "arr");
		// Row 1 is the second array value, "two", which becomes "zwei" through the edit dialog.
		tap(lv, 1);
		type(R.id.editText1, "zwei");
		click(R.id.ok);
		assertEquals(Arrays.asList("one", "zwei"), rows(lv));
		for (int i = 0; i < 3; i++) list.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		tap(list, "color");
		tap(lv, 0);
		// The first tap picks the default configuration and the second the first colour entry,
		// which opens the colour dialog.
		tap(lv, 0);
		((SeekBar) dialog().findViewById(R.id.seekBar1)).setProgress(0x40);
		click(R.id.ok);
		for (int i = 0; i < 2; i++) list.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		tap(list, "dimen");
		tap(lv, 0);
		tap(lv, 0);
		type(R.id.editText2, "20");
		click(R.id.ok);
		assertTrue(list.modified);

		shadowOf(list).clickMenuItem(R.string.save);
		StartProgramTest.waitFor(() -> !list.modified);
		assertEquals(list.getString(R.string.save_s), ShadowToast.getTextOfLatestToast());
		// Saving first copies the untouched table to resources.arsc.bak, byte for byte.
		assertArrayEquals(original, java.nio.file.Files.readAllBytes(new File(file.getPath() + ".bak").toPath()));
		ArscFile arsc = reread(file);
		assertTrue(arsc.strings.contains("zwei"));
		// Item 4 is the colour type and item 5 the dimension type, by the order shown in the type
		// list. After the slider the colour reads 0xff402030.
		assertEquals(0xff402030, arsc.getPackage(0).getItem(4).getEntry(0).getChild(0).entryAt(0).getState());
		// Only the low 16 bits of the dimension state are compared, after 20 was typed.
		assertEquals(0x2001, arsc.getPackage(0).getItem(5).getEntry(0).getChild(0).entryAt(0).getState() & 0xffff);
	}

	@Test
	public void editsTheStringPoolWithItsFilterAndSearches() throws Exception {
		ArscList list = open();
		ListView lv = list.getListView();
		tap(lv, 0);
		assertEquals(list.getString(R.string.string_pool), list.titleView.getText().toString());
		assertTrue(rows(lv).containsAll(Arrays.asList("Test App", "Hello world", "Testanwendung")));
		shadowOf(list).clickMenuItem(R.string.filtrate);
		type(R.id.editText1, "ANWEND");
		click(R.id.ok);
		// The filter matches "ANWEND" against "Testanwendung", so it ignores case. The edit that
		// follows replaces the pool entry in the filtered view.
		assertEquals(Arrays.asList("Testanwendung"), rows(lv));
		tap(lv, 0);
		type(R.id.editText1, "Prüfanwendung");
		click(R.id.ok);
		assertEquals(Arrays.asList("Prüfanwendung"), rows(lv));
		list.onKeyDown(KeyEvent.KEYCODE_BACK, null);

		tap(lv, 1);
		type(R.id.editText1, "WORLD");
		click(R.id.ok);
		assertEquals(list.getString(R.string.search_string), list.titleView.getText().toString());
		// Search lists entry names whose value contains the text in any case: "hi" is the name
		// whose value is "Hello world", and tapping it edits that value.
		assertEquals(Arrays.asList("hi"), rows(lv));
		tap(lv, 0);
		assertEquals("Hello world", ((EditText) dialog().findViewById(R.id.editText1)).getText().toString());
		type(R.id.editText1, "Hallo Welt");
		click(R.id.ok);
		// The edit is checked on the table ArscList holds statically, since nothing has been saved
		// yet.
		assertTrue(ArscList.currentArsc.strings.contains("Hallo Welt"));
		assertTrue(list.modified);
	}

	@Test
	public void leavingWithUnsavedChangesAsksAndSaves() throws Exception {
		ArscList list = open();
		tap(list.getListView(), 0);
		tap(list.getListView(), rows(list.getListView()).indexOf("Test App"));
		type(R.id.editText1, "Changed");
		click(R.id.ok);
		list.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		// The first back leaves the string pool; the second, at the root with changes pending,
		// asks whether to save.
		list.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertEquals(list.getString(R.string.is_save), ((TextView) dialog().findViewById(R.id.msg)).getText().toString());
		click(R.id.ok);
		StartProgramTest.waitFor(() -> list.isFinishing());
		assertTrue(list.isFinishing());
		assertTrue(new File(file.getPath() + ".bak").exists());
		// Confirming saves, making the backup and writing "Changed", then finishes the list.
		assertTrue(reread(file).strings.contains("Changed"));
	}

	/** Row 2 → Trans listing the configurations; returns Trans in edit mode on the default one. */
	private Trans translationMode(ArscList list) throws Exception {
		tap(list.getListView(), 2);
		Intent intent = shadowOf(list).getNextStartedActivity();
		Trans trans = Robolectric.buildActivity(Trans.class, intent).setup().get();
		// Trans lists the configurations first, in view mode; tapping row 0 switches it to editing
		// the default one.
		assertEquals(Arrays.asList("", "de"), transRows(trans));
		tap(trans.getListView(), 0);
		return trans;
	}

	private static List<String> transRows(Trans trans) {
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < trans.adapter.getCount(); i++) {
			android.view.View v = trans.adapter.getView(i, null, trans.getListView());
			// In view mode a row is a single TextView. In edit mode it reads "source=translation"
			// from textView2 and textView3, with an empty translation until one is set.
			rows.add(trans.viewMode ? ((TextView) v).getText().toString()
					: ((TextView) v.findViewById(R.id.textView2)).getText() + "=" + ((TextView) v.findViewById(R.id.textView3)).getText());
		}
		return rows;
	}

	@Test
	public void translationModeEditsFiltersMarksAndSavesIntoTheFile() throws Exception {
		ArscList list = open();
		Trans trans = translationMode(list);
		assertEquals(Arrays.asList("Test App=", "Hello world=", "one=", "two="), transRows(trans));
		tap(trans.getListView(), 1);
		// The edit dialog is titled with the entry name, "hi", not with the source text.
		assertEquals("hi", ((TextView) dialog().findViewById(R.id.title)).getText().toString());
		type(R.id.editText1, "Hallo Welt");
		click(R.id.ok);
		assertEquals("Hello world=Hallo Welt", transRows(trans).get(1));

		shadowOf(trans).clickMenuItem(R.string.filtrate);
		type(R.id.editText1, "APP");
		click(R.id.ok);
		assertEquals(Arrays.asList("Test App="), transRows(trans));
		shadowOf(trans).clickMenuItem(R.string.filtrate);
		// An empty filter brings back all four rows before marking starts.
		type(R.id.editText1, "");
		click(R.id.ok);

		trans.findViewById(R.id.tool3_sel).performClick();
		assertTrue(trans.markMode);
		trans.findViewById(R.id.tool3_batch).performClick();
		tap(trans.getListView(), 1);
		tap(trans.getListView(), 0);
		// After batch, tapping rows 1 and 0 marks both; select_instead then inverts every mark.
		assertEquals("[true, true, false, false]", Arrays.toString(trans.selected));
		trans.findViewById(R.id.tool3_select_instead).performClick();
		assertEquals("[false, false, true, true]", Arrays.toString(trans.selected));
		trans.findViewById(R.id.tool3_sel).performClick();
		assertFalse(trans.markMode);

		shadowOf(trans).clickMenuItem(R.string.save);
		StartProgramTest.waitFor(() -> !trans.hasChanges);
		// Saving in Trans only hands the changes to ArscList, which is then still modified. Only
		// its own save writes the file.
		assertTrue(list.modified);
		shadowOf(list).clickMenuItem(R.string.save);
		StartProgramTest.waitFor(() -> !list.modified);
		ArscFile arsc = reread(file);
		assertTrue(arsc.strings.contains("Hallo Welt"));
		// After both saves the pool holds "Hallo Welt" and no longer "Hello world".
		assertFalse(arsc.strings.contains("Hello world"));
	}

	private void translateOnline(Trans trans) throws Exception {
		trans.findViewById(R.id.tool3_operations).performClick();
		click(R.id.ok);
		// The operations button opens a dialog whose ok starts the online translation; its closing
		// marks the end of the run.
		StartProgramTest.waitFor(() -> !dialog().isShowing());
	}

	@Test
	public void translatesOnlineThroughTheStandIn() throws Exception {
		// The process TranslatorTest starts answers the requests, and stop destroys it.
		server = TranslatorTest.startServer();
		Trans trans = translationMode(open());
		translateOnline(trans);
		// Every untranslated row gets a translation from the server's answer, which marks Trans as
		// changed.
		assertEquals(Arrays.asList("Test App=[zh] App Test", "Hello world=[zh] world Hello", "one=[zh] one", "two=[zh] two"),
				transRows(trans));
		assertTrue(trans.hasChanges);
	}

	@Test
	public void translationServerDownShowsHttpError() throws Exception {
		int port;
		// Binding port 0 yields a free port; closing the socket leaves nothing listening there, so
		// the connection is refused.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		System.setProperty("translator.url", "http://127.0.0.1:" + port);
		Trans trans = translationMode(open());
		translateOnline(trans);
		assertEquals(trans.getString(R.string.http_error), ShadowToast.getTextOfLatestToast());
		// A failed request leaves the slot extras[3] empty and produces no changes.
		assertNull(trans.extras[3]);
		assertFalse(trans.hasChanges);
	}

	@Test
	public void aFileThatIsNoArscShowsTheErrorAndOpensNothing() throws Exception {
		File bad = new File(file.getParent(), "bad.arsc");
		java.nio.file.Files.write(bad.toPath(), "no arsc here".getBytes());
		// Text that is no table leads to the error dialog instead of an ArscList start, so
		// openThroughMenus returns null.
		assertNull(openThroughMenus(bad));
		assertEquals(main.getString(R.string.error), ((TextView) dialog().findViewById(R.id.title)).getText().toString());
	}
}
