/*
 * Drives the dex editor through Robolectric from Main's file panel to the screens ClassList
 * starts, on a dex that smali assembles from three small classes. a/B calls a/A.hello, and the dex
 * has its own java/lang/Object without a superclass. Each screen is built from the intent its
 * predecessor recorded, and a screen's result is handed back by hand. Static editor state
 * (ClassList.history, Main.selectedFile, SearchClasses.results) is reset before use, because it
 * outlives a single activity. After a save the file is reloaded with dexlib2, and the backup is
 * compared with the assembled bytes.
 */
package bin.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.jf.dexlib2.dexbacked.DexBackedDexFile;
import org.jf.dexlib2.iface.ClassDef;
import org.jf.dexlib2.iface.Field;
import org.jf.dexlib2.iface.Method;
import org.jf.dexlib2.iface.instruction.Instruction;
import org.jf.dexlib2.iface.instruction.ReferenceInstruction;
import org.jf.dexlib2.iface.value.IntEncodedValue;
import org.jf.smali.Smali;
import org.jf.smali.SmaliOptions;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import unnamed.FileBrowser;
import unnamed.FileEntry;
import unnamed.ZipEntry2;

/**
 * The dex editor jobs as a user does them: a .dex tapped in a panel (or long-press, open, own, dex),
 * "edit code", then the screens the program starts; each save is reloaded with dexlib2.
 */
@RunWith(RobolectricTestRunner.class)
public class DexScreensTest {
	/**
	 * Its only method returns the string "Hello" from the string pool, which the search, code and
	 * pool tests change.
	 */
	private static final String A = ".class public La/A;\n.super Ljava/lang/Object;\n"
			+ ".method public static hello()Ljava/lang/String;\n.registers 1\nconst-string v0, \"Hello\"\n"
			+ "return-object v0\n.end method\n";
	/**
	 * Its only method calls a/A.hello, so renaming A's package must rewrite this reference.
	 */
	private static final String B = ".class public La/B;\n.super Ljava/lang/Object;\n"
			+ ".method public run()V\n.registers 1\ninvoke-static {}, La/A;->hello()Ljava/lang/String;\n"
			+ "return-void\n.end method\n";
	/**
	 * Declares java/lang/Object itself with no .super line, giving a class without a superclass to
	 * show and a "java/" package to remove.
	 */
	private static final String OBJECT = ".class public Ljava/lang/Object;\n"
			+ ".method public constructor <init>()V\n.registers 1\nreturn-void\n.end method\n";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private File file;
	private Main main;
	private ClassList list;
	private byte[] original;

	@Before
	public void start() throws Exception {
		List<String> sources = new ArrayList<String>();
		for (String text : new String[] {A, B, OBJECT}) {
			File source = tmp.newFile();
			Files.write(source.toPath(), text.getBytes("UTF-8"));
			sources.add(source.getPath());
		}
		file = new File(tmp.newFolder("d"), "classes.dex");
		SmaliOptions options = new SmaliOptions();
		options.outputDexFile = file.getPath();
		// Smali writes the dex to the temporary file; the raw bytes are kept to compare with the
		// .bak that every save makes.
		assertTrue(Smali.assemble(options, sources));
		original = Files.readAllBytes(file.toPath());
		// These static fields survive between tests in the same JVM, so they are cleared before
		// Main starts.
		ClassList.history = null;
		Main.selectedFile = null;
		main = Robolectric.buildActivity(Main.class).setup().get();
		StartProgramTest.waitFor(() -> Main.panelOne != null && Main.panelTwo != null && !Main.panelOne.loading && !Main.panelTwo.loading);
	}

	private static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	private static void idle() throws Exception {
		StartProgramTest.waitFor(() -> true);
	}

	private static String title() {
		TextView title = (TextView) dialog().findViewById(R.id.title);
		// A dialog without a title view counts as "", so waits on an error title need no null
		// check.
		return title == null ? "" : title.getText().toString();
	}

	private static void click(int id) throws Exception {
		dialog().findViewById(id).performClick();
		idle();
	}

	private static void type(int id, String text) {
		((EditText) dialog().findViewById(id)).setText(text);
	}

	/** The active panel shows f's folder; returns f's row. */
	private static int row(File f) throws Exception {
		FileBrowser panel = Main.getActivePanel();
		panel.goTo(f.getParent() + "/");
		// The row loop below relies on the listing having finished for this folder; an absent file
		// ends in an index exception.
		StartProgramTest.waitFor(() -> !panel.loading && panel.path.startsWith(f.getParent()));
		int pos = 0;
		while (!((FileEntry) panel.items.get(pos)).name.equals(f.getName())) pos++;
		return pos;
	}

	/** Tap on f (or long-press, open, own, dex), then "edit code"; null when no ClassList starts. */
	private ClassList open(File f, boolean throughMenus) throws Exception {
		ListView lv = Main.getActivePanel().listView;
		int pos = row(f);
		if (throughMenus) {
			// The long-press path goes through the menus open, own and dex. A plain tap on a .dex
			// leads to the same next dialog.
			lv.getOnItemLongClickListener().onItemLongClick(lv, null, pos, pos);
			click(R.id.menu_open);
			click(R.id.w_own);
			click(R.id.w_dex);
		} else {
			lv.performItemClick(null, pos, pos);
			idle();
		}
		// The cancel button of the dialog that follows leads to editing code. The wait ends on an
		// activity start or on an error dialog, so a bad file gives null.
		click(R.id.cancel);
		StartProgramTest.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null || title().equals(main.getString(R.string.error)));
		Intent intent = shadowOf(main).getNextStartedActivity();
		// The list field is set as a side effect, because save() and the search helpers work on
		// it.
		return list = intent == null ? null : Robolectric.buildActivity(ClassList.class, intent).setup().get();
	}

	private static List<String> rows(ListActivity list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getListAdapter().getCount(); i++) {
			rows.add(String.valueOf(list.getListAdapter().getItem(i)));
		}
		return rows;
	}

	private static void tap(ListActivity list, int pos) throws Exception {
		list.getListView().performItemClick(null, pos, pos);
		idle();
	}

	private static void tap(ListActivity list, String row) throws Exception {
		tap(list, rows(list).indexOf(row));
	}

	private static void longPress(ListActivity list, String row) throws Exception {
		ListView lv = list.getListView();
		// An absent row gives -1, which goes to the listener unchecked.
		int pos = rows(list).indexOf(row);
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, pos, pos);
		idle();
	}

	/** The screen from's last startActivity(ForResult) opened. */
	private static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// Consumes the recorded intent, so each call takes the next started screen and fails if it
		// is of another class.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Back; on the "save?" question, save. */
	private static void backAndSave(Activity screen) throws Exception {
		// A real KeyEvent is passed here, unlike the null used elsewhere, and the ok press that
		// follows answers the save question.
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
		click(R.id.ok);
	}

	/** A screen that finished with a result hands it to the screen that started it. */
	private static void result(Activity from, Activity to) throws Exception {
		// The result code is the one the finished screen set, delivered with its own starting
		// intent and no data.
		shadowOf(from).receiveResult(to.getIntent(), shadowOf(to).getResultCode(), null);
		idle();
	}

	/** Opens the dex and the menu of class name ("a/A"). */
	private ClassItem openClass(String name) throws Exception {
		open(file, false);
		tap(list, 0);
		// The lookbehind splits after each slash and keeps it, so "java/lang/Object" gives
		// "java/", "lang/", "Object", matching the folder rows.
		for (String part : name.split("(?<=/)")) {
			tap(list, part);
		}
		return next(list, ClassItem.class);
	}

	/** Option Save of the class list; the screen closes and the file is reread. */
	private Map<String, ClassDef> save() throws Exception {
		shadowOf(list).clickMenuItem(R.string.save);
		// A save closes the class list, and its end is the signal that the file has been written.
		StartProgramTest.waitFor(() -> list.isFinishing());
		assertTrue(java.util.Arrays.equals(original, Files.readAllBytes(new File(file.getPath() + ".bak").toPath())));
		return read(Files.readAllBytes(file.toPath()));
	}

	private static Map<String, ClassDef> read(byte[] data) {
		Map<String, ClassDef> classes = new HashMap<String, ClassDef>();
		// Classes are keyed by descriptor, for example "La/A;".
		for (ClassDef def : new DexBackedDexFile(null, data).getClasses()) {
			classes.put(def.getType(), def);
		}
		return classes;
	}

	private static Method method(ClassDef def, String name) {
		for (Method m : def.getMethods()) {
			if (m.getName().equals(name)) return m;
		}
		return null;
	}

	private static List<String> code(Method m) {
		List<String> code = new ArrayList<String>();
		for (Instruction insn : m.getImplementation().getInstructions()) {
			// Each instruction becomes its opcode name, plus the reference for those that have
			// one, as in "const-string Hello".
			code.add(insn.getOpcode().name + (insn instanceof ReferenceInstruction ? " " + ((ReferenceInstruction) insn).getReference() : ""));
		}
		return code;
	}

	@Test
	public void opensADexAndBrowsesItsPackagesAndClasses() throws Exception {
		open(file, true);
		// The dex root shows four rows. Row 0 is the class tree, row 1 the string pool, and rows 2
		// and 3 start searches.
		assertEquals(4, list.getListAdapter().getCount());
		tap(list, 0);
		assertEquals("[a/, java/]", rows(list).toString());
		tap(list, "a/");
		assertEquals("/a/", ((TextView) list.findViewById(R.id.title)).getText().toString());
		assertEquals("[A, B]", rows(list).toString());
		list.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertEquals("[a/, java/]", rows(list).toString());
		tap(list, "a/");
		tap(list, "B");
		ClassItem item = next(list, ClassItem.class);
		assertEquals("La/B;", ClassList.selectedEntry.getTypeRef().getText());
		// The class menu has four rows: row 0 class info, 1 fields, 2 methods and 3 a search
		// within the class.
		assertEquals(4, rows(item).size());
	}

	@Test
	public void aFileThatIsNoDexIsNotOpened() throws Exception {
		File bad = new File(file.getParent(), "bad.dex");
		Files.write(bad.toPath(), "no dex at all".getBytes("UTF-8"));
		assertNull(open(bad, false));
		assertEquals(main.getString(R.string.error), title());
	}

	@Test
	public void editsTheClassInfoAndShowsAClassWithoutSuperclass() throws Exception {
		ClassItem object = openClass("java/lang/Object");
		tap(object, 0);
		ClassInfoEditor editor = next(object, ClassInfoEditor.class);
		// java/lang/Object here has no superclass, so the field shows empty.
		assertEquals("", editor.superClassEdit.getText().toString());
		// Selecting a/A statically makes the same class menu act on A without navigating to it
		// again.
		ClassList.select("a/A");
		tap(object, 0);
		editor = next(object, ClassInfoEditor.class);
		editor.accessFlagsEdit.setText("public final");
		editor.superClassEdit.setText("La/B;");
		editor.interfaceEdit.setText("Ljava/lang/Runnable;");
		editor.sourceFileEdit.setText("A.java");
		backAndSave(editor);
		assertTrue(editor.isFinishing());
		ClassDef a = save().get("La/A;");
		// "public final" turns into 0x1 | 0x10 = 0x11.
		assertEquals(0x11, a.getAccessFlags());
		assertEquals("La/B;", a.getSuperclass());
		assertEquals("[Ljava/lang/Runnable;]", a.getInterfaces().toString());
		assertEquals("A.java", a.getSourceFile());
	}

	@Test
	public void addsRemovesAndChangesMethods() throws Exception {
		ClassItem item = openClass("a/A");
		tap(item, 2);
		MethodList methods = next(item, MethodList.class);
		assertEquals("[hello]", rows(methods).toString());
		shadowOf(methods).clickMenuItem(R.string.add_method);
		MethodItemNew adder = next(methods, MethodItemNew.class);
		adder.nameEdit.setText("make");
		adder.descriptorEdit.setText("(I)Ljava/lang/Object;");
		backAndSave(adder);
		// The new method only shows in the list once the adder's result reaches MethodList.
		result(methods, adder);
		assertEquals("[hello, make]", rows(methods).toString());
		tap(methods, "make");
		CodeEditor code = next(methods, CodeEditor.class);
		shadowOf(code).clickMenuItem(R.string.method_item_editor);
		MethodItemEditor editor = next(code, MethodItemEditor.class);
		editor.nameEdit.setText("create");
		editor.flagsEdit.setText("public static");
		backAndSave(editor);
		longPress(methods, "hello");
		// Long-press on "hello" asks to remove it, and ok confirms.
		click(R.id.ok);
		assertEquals("[create]", rows(methods).toString());
		Method create = method(save().get("La/A;"), "create");
		// "public static" gives 0x1 | 0x8 = 0x9. The added method's saved body is const/4 followed
		// by return-object.
		assertEquals(0x9, create.getAccessFlags());
		assertEquals("[const/4, return-object]", code(create).toString());
		assertNull(method(read(Files.readAllBytes(file.toPath())).get("La/A;"), "hello"));
	}

	@Test
	public void addsRemovesAndChangesFieldsAndRefusesAValueThatIsNoNumber() throws Exception {
		ClassItem item = openClass("a/A");
		tap(item, 1);
		FieldList fields = next(item, FieldList.class);
		shadowOf(fields).clickMenuItem(R.string.add_field);
		FieldItemNew adder = next(fields, FieldItemNew.class);
		adder.nameEdit.setText("COUNT");
		adder.typeEdit.setText("I");
		adder.flagsEdit.setText("public static");
		adder.valueEdit.setText("seven");
		backAndSave(adder);
		// "seven" is no number for type I, so saving is refused and the adder stays open for
		// another value.
		assertFalse(adder.isFinishing());
		adder.valueEdit.setText("7");
		backAndSave(adder);
		result(fields, adder);
		shadowOf(fields).clickMenuItem(R.string.add_field);
		adder = next(fields, FieldItemNew.class);
		adder.nameEdit.setText("name");
		adder.typeEdit.setText("Ljava/lang/String;");
		backAndSave(adder);
		result(fields, adder);
		assertEquals("[COUNT, name]", rows(fields).toString());
		tap(fields, "COUNT");
		FieldItemEditor editor = next(fields, FieldItemEditor.class);
		assertEquals("7", editor.valueEdit.getText().toString());
		// Hex is accepted: "0x10" is stored as 16.
		editor.valueEdit.setText("0x10");
		backAndSave(editor);
		longPress(fields, "name");
		click(R.id.ok);
		assertEquals("[COUNT]", rows(fields).toString());
		Field count = save().get("La/A;").getFields().iterator().next();
		assertEquals("COUNT", count.getName());
		assertEquals(16, ((IntEncodedValue) count.getInitialValue()).getValue());
	}

	@Test
	public void editsMethodCodeAndKeepsItOnASyntaxError() throws Exception {
		ClassItem item = openClass("a/A");
		tap(item, 2);
		MethodList methods = next(item, MethodList.class);
		tap(methods, "hello");
		CodeEditor code = next(methods, CodeEditor.class);
		StartProgramTest.waitFor(() -> code.codeText.length() > 0);
		String text = code.codeText.getText().toString();
		assertTrue(text, text.contains("const-string v0, \"Hello\""));
		// Dropping the comma after v0 makes the smali invalid. The error toast names the offending
		// text, and the text is kept unsaved.
		code.codeText.setText(text.replace("v0, \"Hello\"", "v0 \"Hi\""));
		shadowOf(code).clickMenuItem(R.string.save);
		String error = ShadowToast.getTextOfLatestToast();
		assertTrue(error, error.contains("Hi"));
		assertTrue(code.dirty);
		assertTrue(code.codeText.getText().toString().contains("v0 \"Hi\""));
		code.codeText.setText(text.replace("Hello", "Hi"));
		shadowOf(code).clickMenuItem(R.string.save);
		// The corrected code assembles, so dirty clears and leaving does not ask again.
		assertFalse(code.dirty);
		code.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertTrue(code.isFinishing());
		assertEquals("[const-string Hi, return-object]", code(method(save().get("La/A;"), "hello")).toString());
	}

	@Test
	public void replaceAllDoesNotMatchItsOwnReplacementAgain() throws Exception {
		ClassItem item = openClass("a/A");
		tap(item, 2);
		MethodList methods = next(item, MethodList.class);
		tap(methods, "hello");
		CodeEditor code = next(methods, CodeEditor.class);
		StartProgramTest.waitFor(() -> code.codeText.length() > 0);
		code.codeText.setText("aab x aab");
		code.findText.setText("ab");
		code.replaceText.setText("b");
		code.findViewById(R.id.replaceAll).performClick();
		StartProgramTest.waitFor(() -> !code.codeText.getText().toString().equals("aab x aab"));
		// Each "aab" holds "ab" once and becomes "ab". Were replaced text searched again, "ab"
		// would shrink to "b".
		assertEquals("ab x ab", code.codeText.getText().toString());
	}

	/** Whole-dex search in mode radio for text; the classes SearchClasses lists. */
	private List<String> search(int radio, String text) throws Exception {
		// Results are static and filled in the background, so they are cleared first and the wait
		// is for them to reappear.
		SearchClasses.results = null;
		tap(list, 2);
		type(R.id.editText1, text);
		((RadioButton) dialog().findViewById(radio)).setChecked(true);
		click(R.id.ok);
		StartProgramTest.waitFor(() -> SearchClasses.results != null);
		return rows(next(list, SearchClasses.class));
	}

	@Test
	public void searchesTheDexAndOneClass() throws Exception {
		open(file, false);
		// radio0 matches method names, radio1 string contents and radio2 instruction text; each
		// search here hits just one class.
		assertEquals("[a/B]", search(R.id.radio0, "run").toString());
		assertEquals("[a/A]", search(R.id.radio1, "Hello").toString());
		assertEquals("[a/B]", search(R.id.radio2, "invoke-static").toString());
		SearchClasses.results = null;
		tap(list, 3);
		type(R.id.editText1, "a/A");
		type(R.id.editText2, "hello");
		click(R.id.ok);
		StartProgramTest.waitFor(() -> SearchClasses.results != null);
		SearchClasses found = next(list, SearchClasses.class);
		// Row 3 finds the classes that call a given method of a given class: only a/B calls
		// a/A.hello.
		assertEquals("[a/B]", rows(found).toString());
		tap(found, 0);
		ClassItem item = next(found, ClassItem.class);
		ClassList.select("a/A");
		tap(item, 3);
		type(R.id.editText1, "const-string");
		((RadioButton) dialog().findViewById(R.id.radio2)).setChecked(true);
		click(R.id.ok);
		// Searching inside a class starts SearchMethods, listing matching methods of the selected
		// class a/A.
		StartProgramTest.waitFor(() -> shadowOf(item).peekNextStartedActivity() != null);
		SearchMethods hits = next(item, SearchMethods.class);
		assertEquals("[hello]", rows(hits).toString());
		tap(hits, 0);
		CodeEditor code = next(hits, CodeEditor.class);
		StartProgramTest.waitFor(() -> code.codeText.length() > 0);
		assertTrue(code.codeText.getText().toString().contains("const-string"));
	}

	@Test
	public void renamesAndRemovesClassesAndPackagesButNotOntoAnExistingClass() throws Exception {
		open(file, false);
		tap(list, 0);
		tap(list, "a/");
		longPress(list, "A");
		choose(0);
		type(R.id.editText1, "B");
		click(R.id.ok);
		// Renaming A to the existing name B is refused with a toast, and the rename dialog stays
		// open for another name.
		assertTrue(dialog().isShowing());
		assertEquals(main.getString(R.string.file_name_conflicts), ShadowToast.getTextOfLatestToast());
		type(R.id.editText1, "C");
		click(R.id.ok);
		assertEquals("[B, C]", rows(list).toString());
		list.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		longPress(list, "java/");
		choose(1);
		click(R.id.ok);
		assertEquals("[a/]", rows(list).toString());
		longPress(list, "a/");
		choose(0);
		type(R.id.editText1, "x/y");
		click(R.id.ok);
		// Renaming the package "a/" to "x/y" moves both classes. The saved call in B then points
		// to Lx/y/C;, the renamed A.
		Map<String, ClassDef> saved = save();
		assertEquals("[Lx/y/B;, Lx/y/C;]", new java.util.TreeSet<String>(saved.keySet()).toString());
		assertEquals("[invoke-static Lx/y/C;->hello()Ljava/lang/String;, return-void]", code(method(saved.get("Lx/y/B;"), "run")).toString());
	}

	/** Row of the long-press menu: 0 rename, 1 remove. */
	private static void choose(int row) throws Exception {
		((ListView) dialog().findViewById(R.id.listView1)).performItemClick(null, row, row);
		idle();
	}

	@Test
	public void editsTheStringPool() throws Exception {
		open(file, false);
		tap(list, 1);
		ListTextEditor pool = next(list, ListTextEditor.class);
		// The pool's adapter is filled in the background, so the wait comes before the first tap.
		StartProgramTest.waitFor(() -> pool.adapter != null);
		tap(pool, "Hello");
		type(R.id.editText1, "Bye");
		click(R.id.ok);
		backAndSave(pool);
		assertTrue(pool.isFinishing());
		assertEquals("[const-string Bye, return-object]", code(method(save().get("La/A;"), "hello")).toString());
	}

	@Test
	public void aDexOpenedFromAnArchiveGoesBackIntoIt() throws Exception {
		File zip = new File(file.getParent(), "app.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			out.putNextEntry(new ZipEntry("classes.dex"));
			out.write(original);
		}
		FileBrowser panel = Main.getActivePanel();
		int pos = row(zip);
		panel.listView.performItemClick(null, pos, pos);
		// Tapping the zip opens it inside the panel; adapter mode 1 is the listing of archive
		// entries.
		StartProgramTest.waitFor(() -> panel.adapter.mode == 1 && !panel.loading);
		for (pos = 0; !((ZipEntry2) panel.zipItems.get(pos)).getName().endsWith("classes.dex"); pos++);
		panel.listView.performItemClick(null, pos, pos);
		StartProgramTest.waitFor(() -> Main.selectedFile != null);
		click(R.id.cancel);
		// From an archive the editor is started for a result, so the save reaches Main through
		// receiveResult below.
		StartProgramTest.waitFor(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
		Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
		list = Robolectric.buildActivity(ClassList.class, intent).setup().get();
		tap(list, 0);
		longPress(list, "java/");
		choose(1);
		click(R.id.ok);
		shadowOf(list).clickMenuItem(R.string.save);
		StartProgramTest.waitFor(() -> list.isFinishing());
		shadowOf(main).receiveResult(intent, Activity.RESULT_OK, null);
		idle();
		// With the result delivered, ok on the dialog that follows writes the changed dex back
		// into the zip.
		click(R.id.ok);
		StartProgramTest.waitFor(() -> !dialog().isShowing());
		try (ZipFile in = new ZipFile(zip)) {
			byte[] data = new byte[(int) in.getEntry("classes.dex").getSize()];
			new java.io.DataInputStream(in.getInputStream(in.getEntry("classes.dex"))).readFully(data);
			// Removing "java/" leaves only A and B in the archive's classes.dex.
			assertEquals("[La/A;, La/B;]", new java.util.TreeSet<String>(read(data).keySet()).toString());
		}
	}

	@Test
	public void aFailedWriteIsNoSave() throws Exception {
		open(file, false);
		tap(list, 0);
		longPress(list, "java/");
		choose(1);
		click(R.id.ok);
		// Points the save target at a path beneath the dex file itself, which is a regular file,
		// so writing fails.
		ClassList.file = new File(file, "classes.dex");
		list.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		// The first back leaves the package level; at the root, back asks to save and the save is
		// confirmed.
		backAndSave(list);
		StartProgramTest.waitFor(() -> title().equals(main.getString(R.string.error)));
		assertEquals(main.getString(R.string.save_f), ((TextView) dialog().findViewById(R.id.msg)).getText().toString());
		assertFalse(list.isFinishing());
		assertTrue(ClassList.modified);
		// After the failure the list stays open and modified, with the save_f message instead of
		// the save_s toast.
		assertFalse(main.getString(R.string.save_s).equals(ShadowToast.getTextOfLatestToast()));
	}
}
