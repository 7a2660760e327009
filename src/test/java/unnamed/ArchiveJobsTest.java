/*
 * Runs the archive features of the app under Robolectric through its own entry points: row taps,
 * long-tap menus and dialog buttons, then checks the files on disk with java.util.zip. Setup
 * starts Main, waits for both panels, fills folder in with a zip, a copied RAR and a text file,
 * and points panel a at in and panel b at out. The static helpers act on the latest dialog, so
 * each call works on whatever dialog the previous step showed. Jobs run in the background, and
 * every step waits for the panel or dialog to settle.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import bin.editor.Main;
import bin.editor.R;
import bin.editor.StartProgramTest;

/**
 * The archive jobs as a user does them: taps in the panels, the file menu, the dialogs' own
 * buttons. Panel a (active) shows folder "in" with t.zip, s.rar and plain.txt; panel b shows "out".
 */
@RunWith(RobolectricTestRunner.class)
public class ArchiveJobsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private Main main;
	private FileBrowser a, b;
	/**
	 * zip is in/t.zip, holding a folder entry d/, two nested files and top.txt.
	 */
	private File in, out, zip;

	@Before
	public void start() throws Exception {
		main = Robolectric.buildActivity(Main.class).setup().get();
		StartProgramTest.waitFor(() -> Main.panelOne != null && Main.panelTwo != null && !Main.panelOne.loading && !Main.panelTwo.loading);
		in = tmp.newFolder("in");
		out = tmp.newFolder("out");
		zip = new File(in, "t.zip");
		// Names and texts alternate; d/ with empty text becomes a folder entry.
		writeZip(zip, "d/", "", "d/x.txt", "x data", "d/e/y.txt", "y data", "top.txt", "top");
		write(new File(in, "plain.txt"), "plain text plain text plain text");
		// The RAR comes from ArchiveReaderTest; the tests expect it to hold docs/a.txt and b.txt.
		Files.copy(ArchiveReaderTest.RAR4.toPath(), new File(in, "s.rar").toPath());
		a = Main.getActivePanel();
		b = Main.getInactivePanel();
		go(a, in);
		go(b, out);
	}

	static void write(File f, String text) throws Exception {
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes("UTF-8"));
	}

	static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), "UTF-8");
	}

	static void writeZip(File f, String... namesAndTexts) throws Exception {
		try (ZipOutputStream zos = new ZipOutputStream(Files.newOutputStream(f.toPath()))) {
			for (int i = 0; i < namesAndTexts.length; i += 2) {
				zos.putNextEntry(new ZipEntry(namesAndTexts[i]));
				zos.write(namesAndTexts[i + 1].getBytes("UTF-8"));
			}
		}
	}

	/** Entry name to text ("" for folders), as java.util.zip reads the file back. */
	static TreeMap<String, String> readZip(File f) throws Exception {
		// Sorted by name, so keySet().toString() gives a stable string for assertions such as
		// [d/e/y.txt, d/x.txt].
		TreeMap<String, String> map = new TreeMap<String, String>();
		try (ZipFile zf = new ZipFile(f)) {
			for (Enumeration<? extends ZipEntry> en = zf.entries(); en.hasMoreElements();) {
				ZipEntry e = en.nextElement();
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				try (InputStream is = zf.getInputStream(e)) {
					is.transferTo(bytes);
				}
				map.put(e.getName(), bytes.toString("UTF-8"));
			}
		}
		return map;
	}

	static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
		StartProgramTest.waitFor(done);
		// Checks the condition once more after the wait, so a wait that ended at its limit fails
		// here with timed out.
		assertTrue("timed out", done.call());
	}

	static void go(FileBrowser p, File dir) throws Exception {
		p.goTo(dir.getPath());
		// Done when the progress view is gone and the panel's path is the folder with a trailing
		// slash; the path check keeps a listing of the previous folder from passing.
		waitFor(() -> p.progressView.getVisibility() == View.GONE && p.path.equals(dir.getPath() + "/"));
	}

	static List<String> names(FileBrowser p) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < p.adapter.getCount(); i++) {
			Object o = p.adapter.getItem(i);
			// Archive rows hold full entry paths such as d/x.txt; reducing them to the base name
			// x.txt lets tests name rows the same way at every level.
			names.add(o instanceof FileEntry ? ((FileEntry) o).name
					: Archive.getBaseName(o instanceof ZipEntry2 ? ((ZipEntry2) o).getName() : ((ArchiveEntry) o).getName()));
		}
		return names;
	}

	// a touch makes the panel the active one, as its touch listener does
	static int position(FileBrowser p, String name) {
		Main.setActivePanel(p.isLeft);
		int i = names(p).indexOf(name);
		// The message lists the panel's names, so a missing row shows what was there instead.
		assertTrue(name + " not in " + names(p), i >= 0);
		return i;
	}

	/** Taps a row and waits for the panel's list. */
	static void tap(FileBrowser p, String name) throws Exception {
		// Calls the panel's click handler with no row view, the same handler a tap reaches.
		p.onItemClick(p.listView, null, position(p, name), 0);
		waitFor(() -> p.progressView.getVisibility() == View.GONE);
	}

	/** Long-taps a row and picks a file menu item. */
	static void menu(FileBrowser p, String name, int item) throws Exception {
		// The long-tap handler shows the file menu as a dialog, and item is then clicked in it.
		FileBrowser.handleLongClick(p, null, position(p, name));
		click(item);
	}

	/** Selects rows, as taps in select mode do. */
	static void select(FileBrowser p, String... names) {
		p.adapter.selectMode = true;
		for (int i = 0; i < p.adapter.getCount(); i++) {
			Object o = p.adapter.getItem(i);
			// Every row not named is deselected, so an earlier selection in the panel does not
			// carry into this one.
			boolean on = Arrays.asList(names).contains(names(p).get(i));
			if (o instanceof FileEntry) ((FileEntry) o).selected = on;
			else if (o instanceof ZipEntry2) ((ZipEntry2) o).selected = on;
			else ((ArchiveEntry) o).selected = on;
		}
	}

	static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	static void click(int id) {
		dialog().findViewById(id).performClick();
	}

	static void text(int id, String text) {
		((EditText) dialog().findViewById(id)).setText(text);
	}

	/** Waits until the dialog shown last (a job's progress) has closed. */
	static void finish() throws Exception {
		// The dialog is captured now, so a dialog shown later cannot make the wait end early.
		Dialog d = dialog();
		waitFor(() -> !d.isShowing());
	}

	/** Waits for the overwrite prompt and answers it with radio button 1-4, or 0 for cancel. */
	static void answer(int choice) throws Exception {
		// A showing dialog with radioButton1 marks the overwrite prompt. Choice 1 clicks
		// radioButton1 then OK, 4 clicks radioButton4 then OK, and 0 clicks only cancel; in the
		// tests 1 overwrites one file, 2 all, 3 skips one and 4 skips all.
		waitFor(() -> dialog().isShowing() && dialog().findViewById(R.id.radioButton1) != null);
		if (choice > 0) {
			click(new int[] {R.id.radioButton1, R.id.radioButton2, R.id.radioButton3, R.id.radioButton4}[choice - 1]);
		}
		click(choice > 0 ? R.id.ok : R.id.cancel);
	}

	@Test
	public void browsesZipAndJarAsFolders() throws Exception {
		tap(a, "t.zip");
		// Mode 1 is the zip listing, 2 the RAR listing and 0 a plain folder; folders come after
		// the .. row and before files.
		assertEquals(1, a.adapter.mode);
		assertEquals(Arrays.asList("..", "d", "top.txt"), names(a));
		tap(a, "d");
		assertEquals(Arrays.asList("..", "e", "x.txt"), names(a));
		tap(a, "e");
		assertEquals(Arrays.asList("..", "y.txt"), names(a));
		tap(a, "..");
		tap(a, "..");
		assertEquals(Arrays.asList("..", "d", "top.txt"), names(a));
		tap(a, "..");
		assertEquals(0, a.adapter.mode);
		assertTrue(names(a).contains("t.zip"));
		// A .jar with the same bytes is browsed exactly like the zip.
		Files.copy(zip.toPath(), new File(in, "t.jar").toPath());
		go(a, in);
		tap(a, "t.jar");
		assertEquals(Arrays.asList("..", "d", "top.txt"), names(a));
		// an apk opens its dialog, whose first button browses it
		AaptFixture.build(tmp.newFolder("app"), null);
		Files.copy(new File(tmp.getRoot(), "app/out.ap_").toPath(), new File(in, "app.apk").toPath());
		go(a, in);
		tap(a, "app.apk");
		click(R.id.look);
		waitFor(() -> a.adapter.mode == 1);
		// The fixture's APK lists its res folder first, then the two files at its root.
		assertEquals(Arrays.asList("..", "res", "AndroidManifest.xml", "resources.arsc"), names(a));
	}

	@Test
	public void browsesRar() throws Exception {
		tap(a, "s.rar");
		assertEquals(2, a.adapter.mode);
		assertEquals(Arrays.asList("..", "docs", "b.txt"), names(a));
		tap(a, "docs");
		assertEquals(Arrays.asList("..", "a.txt"), names(a));
		tap(a, "..");
		assertEquals(Arrays.asList("..", "docs", "b.txt"), names(a));
		tap(a, "..");
		assertEquals(0, a.adapter.mode);
	}

	@Test
	public void extractsWholeZipAndRar() throws Exception {
		menu(a, "t.zip", R.id.menu_zip);
		// radio1 extracts into a folder named for the archive, here in/t; radio2 extracts into the
		// path typed in editText1.
		click(R.id.radio1);
		click(R.id.ok);
		finish();
		assertEquals("x data", read(new File(in, "t/d/x.txt")));
		assertEquals("y data", read(new File(in, "t/d/e/y.txt")));
		assertEquals("top", read(new File(in, "t/top.txt")));
		go(a, in);
		menu(a, "s.rar", R.id.menu_zip);
		click(R.id.radio2);
		text(R.id.editText1, out.getPath());
		click(R.id.ok);
		finish();
		assertEquals("hello rar\n", read(new File(out, "docs/a.txt")));
		assertEquals("second file, stored.\n", read(new File(out, "b.txt")));
	}

	@Test
	public void extractsSelectedEntriesToTheOtherPanel() throws Exception {
		tap(a, "t.zip");
		tap(a, "d");
		select(a, "e", "x.txt");
		// With the zip open, copy extracts the selected entries into panel b's folder; folder e
		// brings its file along, and unselected top.txt stays out.
		menu(a, "x.txt", R.id.menu_copy);
		click(R.id.ok);
		finish();
		assertEquals("x data", read(new File(out, "x.txt")));
		assertEquals("y data", read(new File(out, "e/y.txt")));
		assertFalse(new File(out, "top.txt").exists());
		tap(a, "..");
		tap(a, "..");
		tap(a, "s.rar");
		select(a, "docs", "b.txt");
		menu(a, "b.txt", R.id.menu_copy);
		click(R.id.ok);
		finish();
		assertEquals("second file, stored.\n", read(new File(out, "b.txt")));
		assertEquals("hello rar\n", read(new File(out, "docs/a.txt")));
	}

	@Test
	public void opensAZipEntryAndWritesTheChangeBack() throws Exception {
		tap(a, "t.zip");
		tap(a, "top.txt");
		waitFor(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
		Intent editor = shadowOf(main).getNextStartedActivityForResult().intent;
		File opened = Main.selectedFile;
		assertEquals("top", read(opened));
		write(opened, "changed");
		// Moves the modification time 5 seconds later, so it differs from the time the file had
		// when extracted even if writing took under a second.
		opened.setLastModified(opened.lastModified() + 5000);
		// Hands the editor's result back to Main; the OK after it confirms writing the file back
		// into t.zip.
		shadowOf(main).receiveResult(editor, Activity.RESULT_OK, null);
		click(R.id.ok);
		finish();
		// The changed entry is replaced and the other entries are kept.
		assertEquals("changed", readZip(zip).get("top.txt"));
		assertEquals("x data", readZip(zip).get("d/x.txt"));
		// The panel reloads the archive after the write and still lists the same rows.
		waitFor(() -> names(a).equals(Arrays.asList("..", "d", "top.txt")));
	}

	@Test
	public void opensARarEntry() throws Exception {
		tap(a, "s.rar");
		tap(a, "b.txt");
		waitFor(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
		// A RAR entry opens the same way: it is extracted to Main.selectedFile before the editor
		// starts.
		assertEquals("second file, stored.\n", read(Main.selectedFile));
	}

	@Test
	public void addsZipEntriesAndFilesToTheZipInTheOtherPanel() throws Exception {
		writeZip(new File(out, "u.zip"), "old.txt", "old", "top.txt", "old top");
		go(b, out);
		// Panel b shows u.zip and panel a shows t.zip, so copy adds entries to the archive open in
		// b.
		tap(b, "u.zip");
		tap(a, "t.zip");
		// a name already there is kept, then replaced, as the options say
		menu(a, "top.txt", R.id.menu_copy);
		// radio1 keeps the existing top.txt in u.zip and radio0 replaces it, as the two assertions
		// show.
		click(R.id.radio1);
		click(R.id.ok);
		finish();
		assertEquals("old top", readZip(new File(out, "u.zip")).get("top.txt"));
		menu(a, "top.txt", R.id.menu_copy);
		click(R.id.radio0);
		click(R.id.ok);
		finish();
		assertEquals("top", readZip(new File(out, "u.zip")).get("top.txt"));
		menu(a, "d", R.id.menu_copy);
		click(R.id.ok);
		finish();
		// Copying folder d adds its files under d/ with their paths kept.
		assertEquals("[d/e/y.txt, d/x.txt, old.txt, top.txt]", readZip(new File(out, "u.zip")).keySet().toString());
		assertEquals("y data", readZip(new File(out, "u.zip")).get("d/e/y.txt"));
		tap(a, "..");
		menu(a, "plain.txt", R.id.menu_copy);
		click(R.id.ok);
		finish();
		// A plain file from a folder listing is added to the open zip too, and old.txt survives
		// every rewrite.
		assertEquals("plain text plain text plain text", readZip(new File(out, "u.zip")).get("plain.txt"));
		assertEquals("old", readZip(new File(out, "u.zip")).get("old.txt"));
		waitFor(() -> names(b).contains("plain.txt"));
	}

	@Test
	public void createsZipsWithEachOption() throws Exception {
		menu(a, "plain.txt", R.id.menu_zip);
		// The suggested name is the file's name with .zip in the same folder.
		assertEquals(new File(in, "plain.zip").getPath(), ((EditText) dialog().findViewById(R.id.editText1)).getText().toString());
		text(R.id.editText2, "1");
		click(R.id.ok);
		finish();
		try (ZipFile zf = new ZipFile(new File(in, "plain.zip"))) {
			// With checkBox1 untouched the entry is deflated; clicking it below gives a stored
			// entry.
			assertEquals(ZipEntry.DEFLATED, zf.getEntry("plain.txt").getMethod());
		}
		// the same name again is refused and the dialog stays
		go(a, in);
		menu(a, "plain.txt", R.id.menu_zip);
		Dialog options = dialog();
		click(R.id.ok);
		// plain.zip now exists, so OK leaves the options dialog open instead of starting a job.
		assertTrue(options.isShowing());
		// a selection, stored, under a name typed in
		text(R.id.editText1, new File(out, "two.zip").getPath());
		click(R.id.checkBox1);
		click(R.id.ok);
		finish();
		try (ZipFile zf = new ZipFile(new File(out, "two.zip"))) {
			assertEquals(ZipEntry.STORED, zf.getEntry("plain.txt").getMethod());
		}
		go(a, in);
		select(a, "plain.txt", "t.zip");
		menu(a, "plain.txt", R.id.menu_zip);
		click(R.id.checkBox1);
		click(R.id.ok);
		finish();
		// With several rows selected the suggested name comes from the folder, in.zip, and the zip
		// holds both selected files and nothing else.
		TreeMap<String, String> made = readZip(new File(in, "in.zip"));
		assertEquals("[plain.txt, t.zip]", made.keySet().toString());
	}

	@Test
	public void deletesAndRenamesZipEntries() throws Exception {
		tap(a, "t.zip");
		menu(a, "top.txt", R.id.menu_delete);
		click(R.id.ok);
		finish();
		// Only the entries under d/ remain; the folder entry d/ written in setup no longer
		// appears.
		assertEquals("[d/e/y.txt, d/x.txt]", readZip(zip).keySet().toString());
		waitFor(() -> names(a).equals(Arrays.asList("..", "d")));
		menu(a, "d", R.id.menu_rename);
		// Renaming a folder rewrites the path of every entry under it.
		text(R.id.editText1, "n");
		click(R.id.ok);
		finish();
		TreeMap<String, String> renamed = readZip(zip);
		assertEquals("x data", renamed.get("n/x.txt"));
		assertEquals("y data", renamed.get("n/e/y.txt"));
		assertFalse(renamed.containsKey("d/x.txt"));
		waitFor(() -> names(a).equals(Arrays.asList("..", "n")));
		tap(a, "n");
		menu(a, "x.txt", R.id.menu_rename);
		// The new name is taken as a path from the archive root, so n/z.txt keeps the file inside
		// n.
		text(R.id.editText1, "n/z.txt");
		click(R.id.ok);
		finish();
		assertEquals("x data", readZip(zip).get("n/z.txt"));
	}

	@Test
	public void showsEntryProperties() throws Exception {
		tap(a, "t.zip");
		menu(a, "top.txt", R.id.menu_properties);
		// The formatted size followed by the exact byte count; top is 3 bytes.
		assertEquals("3B(3)", ((android.widget.TextView) dialog().findViewById(R.id.textView2)).getText().toString());
		java.util.zip.CRC32 crc = new java.util.zip.CRC32();
		crc.update("top".getBytes());
		// The CRC is shown as uppercase hex of the CRC-32 of the entry's bytes.
		assertEquals(Long.toHexString(crc.getValue()).toUpperCase(), ((android.widget.TextView) dialog().findViewById(R.id.textView7)).getText().toString());
		dialog().dismiss();
		tap(a, "..");
		tap(a, "s.rar");
		menu(a, "docs", R.id.menu_properties);
		// For a RAR folder the size totals its files: docs holds only a.txt, whose text hello rar
		// plus a newline is 10 bytes.
		assertEquals("10B(10)", ((android.widget.TextView) dialog().findViewById(R.id.textView2)).getText().toString());
		assertEquals("1", ((android.widget.TextView) dialog().findViewById(R.id.textView5)).getText().toString());
	}

	@Test
	public void corruptZipAndRar5AreNotOpened() throws Exception {
		write(new File(in, "bad.zip"), "this is no zip");
		Files.write(new File(in, "five.rar").toPath(), new byte[] {'R', 'a', 'r', '!', 0x1a, 7, 1, 0, 0x33, (byte) 0x92, (byte) 0xb5, (byte) 0xe5, 10, 1, 5, 6, 0, 5, 1, 1, (byte) 0x80, (byte) 0x80, 0});
		go(a, in);
		String failed = main.getString(R.string.openfile_f);
		tap(a, "bad.zip");
		// A file that cannot be read as its archive type leaves the panel in folder mode and shows
		// the openfile_f toast.
		assertEquals(0, a.adapter.mode);
		assertEquals(failed, ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		tap(a, "five.rar");
		assertEquals(0, a.adapter.mode);
		assertEquals(failed, ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		// Extracting five.rar fails with the same toast; the folder in/five is made but stays
		// empty.
		menu(a, "five.rar", R.id.menu_zip);
		click(R.id.radio1);
		click(R.id.ok);
		finish();
		assertEquals(failed, ShadowToast.getTextOfLatestToast());
		assertEquals(0, new File(in, "five").list().length);
	}

	@Test
	public void extractOntoExistingFilesAsksEachWay() throws Exception {
		write(new File(out, "top.txt"), "old");
		write(new File(out, "d/e/y.txt"), "old");
		// overwrite this one, skip the next
		extractZipToOut(1, 3);
		assertEquals("top", read(new File(out, "top.txt")));
		assertEquals("old", read(new File(out, "d/e/y.txt")));
		assertEquals("x data", read(new File(out, "d/x.txt")));
		// skip all: no more questions
		write(new File(out, "d/x.txt"), "old");
		// Every file now exists, yet only one answer is given: skip all must suppress the
		// remaining questions, or the wait for the progress dialog would not end.
		extractZipToOut(4);
		assertEquals("old", read(new File(out, "d/x.txt")));
		// cancel at the first question
		extractZipToOut(0);
		assertEquals("old", read(new File(out, "d/x.txt")));
		// overwrite all
		extractZipToOut(2);
		assertEquals("x data", read(new File(out, "d/x.txt")));
		assertEquals("y data", read(new File(out, "d/e/y.txt")));
		// a rar entry onto an existing file, skipped
		write(new File(out, "b.txt"), "old");
		go(a, in);
		tap(a, "s.rar");
		menu(a, "b.txt", R.id.menu_copy);
		click(R.id.ok);
		Dialog progress = dialog();
		// Answer 3 skips b.txt, the only collision.
		answer(3);
		waitFor(() -> !progress.isShowing());
		assertEquals("old", read(new File(out, "b.txt")));
	}

	@Test
	public void extractsASelectedFileAloneWhenItsNameBeginsAnother() throws Exception {
		writeZip(new File(in, "p.zip"), "x.txt", "x", "x.txt.bak", "bak");
		go(a, in);
		tap(a, "p.zip");
		select(a, "x.txt");
		menu(a, "x.txt", R.id.menu_copy);
		click(R.id.ok);
		finish();
		assertEquals("x", read(new File(out, "x.txt")));
		// Selecting x.txt must not also pick up x.txt.bak, whose name starts with the same text.
		assertFalse(new File(out, "x.txt.bak").exists());
	}

	@Test
	public void aFileThatCannotBeMovedIntoPlaceIsReported() throws Exception {
		// a plain file "e" stands where the folder e/ goes
		write(new File(out, "e"), "a file");
		tap(a, "t.zip");
		tap(a, "d");
		select(a, "e");
		menu(a, "e", R.id.menu_copy);
		click(R.id.ok);
		finish();
		// Extracting folder e over the plain file e leaves out holding only that file, and the job
		// ends with a toast other than un_s.
		assertEquals(Arrays.asList("e"), Arrays.asList(out.list()));
		assertFalse(main.getString(R.string.un_s).equals(ShadowToast.getTextOfLatestToast()));
		// a folder "b.txt" with a file in it cannot be overwritten by the rar's b.txt
		write(new File(out, "b.txt/keep"), "keep");
		ShadowToast.reset();
		go(a, in);
		menu(a, "s.rar", R.id.menu_zip);
		click(R.id.radio2);
		text(R.id.editText1, out.getPath());
		click(R.id.ok);
		Dialog progress = dialog();
		// Answer 1 asks to overwrite b.txt, which is a folder holding a file; afterwards only one
		// name starting with b.txt may exist in out, so no second copy is left beside it.
		answer(1);
		waitFor(() -> !progress.isShowing());
		assertEquals(1, out.list((d, n) -> n.startsWith("b.txt")).length);
		assertFalse(main.getString(R.string.un_s).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void extractDialogsTakeANameWithNoDot() throws Exception {
		// tz has no extension, so the folder name is the whole file name.
		File zipNoDot = new File(tmp.getRoot(), "tz");
		Files.copy(zip.toPath(), zipNoDot.toPath());
		new ZipExtractDialog(zipNoDot.getPath());
		click(R.id.radio1);
		click(R.id.ok);
		finish();
		// The files land in in/tz, the folder panel a shows, not beside the archive in the
		// temporary root.
		assertEquals("top", read(new File(in, "tz/top.txt")));
		File rarNoDot = new File(tmp.getRoot(), "rz");
		Files.copy(new File(in, "s.rar").toPath(), rarNoDot.toPath());
		new ArchiveExtractDialog(rarNoDot.getPath());
		click(R.id.radio1);
		click(R.id.ok);
		finish();
		assertEquals("second file, stored.\n", read(new File(in, "rz/b.txt")));
	}

	/**
	 * Extracts all of t.zip to out through radio2, giving one answer per value in choices, then
	 * waits for the progress dialog to close.
	 */
	private void extractZipToOut(int... choices) throws Exception {
		go(a, in);
		menu(a, "t.zip", R.id.menu_zip);
		click(R.id.radio2);
		text(R.id.editText1, out.getPath());
		click(R.id.ok);
		Dialog progress = dialog();
		for (int choice : choices) {
			answer(choice);
		}
		waitFor(() -> !progress.isShowing());
	}
}
