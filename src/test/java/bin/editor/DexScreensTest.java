package bin.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.jf.dexlib2.dexbacked.DexBackedDexFile;
import org.jf.dexlib2.iface.ClassDef;
import org.jf.dexlib2.iface.Field;
import org.jf.dexlib2.iface.Method;
import org.jf.dexlib2.iface.instruction.Instruction;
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

import android.app.Dialog;
import android.widget.EditText;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.ClassHolder;

/** The dex editor's item screens on a small dex; each change is saved with ClassList.save and reloaded. */
@RunWith(RobolectricTestRunner.class)
public class DexScreensTest {
	private static final String A = ".class public La/A;\n.super Ljava/lang/Object;\n"
			+ ".method public static hello()Ljava/lang/String;\n.registers 1\nconst-string v0, \"Hello\"\n"
			+ "return-object v0\n.end method\n";
	private static final String B = ".class public La/B;\n.super Ljava/lang/Object;\n";
	private static final String OBJECT = ".class public Ljava/lang/Object;\n"
			+ ".method public constructor <init>()V\n.registers 1\nreturn-void\n.end method\n";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private File file;

	@Before
	public void open() throws IOException {
		List<String> sources = new ArrayList<String>();
		for (String text : new String[] {A, B, OBJECT}) {
			File source = tmp.newFile();
			Files.write(source.toPath(), text.getBytes("UTF-8"));
			sources.add(source.getPath());
		}
		file = new File(tmp.getRoot(), "classes.dex");
		SmaliOptions options = new SmaliOptions();
		options.outputDexFile = file.getPath();
		assertTrue(Smali.assemble(options, sources));
		Main.bootstrapped = true;
		Main.instance = Robolectric.buildActivity(Main.class).get();
		ClassList.open(file);
		ClassList.classes = new HashMap();
		for (ClassHolder holder : (List<ClassHolder>) ClassList.dexFile.classDefs.getItems()) {
			String name = holder.getTypeRef().getText();
			ClassList.classes.put(name.substring(1, name.length() - 1), holder);
		}
		ClassList.select("a/A");
	}

	private ClassDef saveAndReload(String type) throws IOException {
		assertTrue(ClassList.save());
		assertTrue(new File(file.getPath() + ".bak").exists());
		for (ClassDef def : new DexBackedDexFile(null, Files.readAllBytes(file.toPath())).getClasses()) {
			if (def.getType().equals(type)) {
				return def;
			}
		}
		throw new AssertionError(type);
	}

	@Test
	public void classInfoOfAClassWithoutSuperclass() throws IOException {
		ClassList.select("java/lang/Object");
		ClassInfoEditor editor = Robolectric.buildActivity(ClassInfoEditor.class).setup().get();
		assertEquals("", editor.superClassEdit.getText().toString());
		editor.sourceFileEdit.setText("Object.java");
		editor.saveChanges(ClassList.dexFile);
		ClassDef def = saveAndReload("Ljava/lang/Object;");
		assertNull(def.getSuperclass());
		assertEquals("Object.java", def.getSourceFile());
	}

	@Test
	public void addsAFieldAndChangesItsStaticValue() throws IOException {
		FieldItemNew adder = Robolectric.buildActivity(FieldItemNew.class).setup().get();
		adder.nameEdit.setText("COUNT");
		adder.typeEdit.setText("I");
		adder.flagsEdit.setText("public static");
		adder.valueEdit.setText("7");
		assertTrue(adder.save(ClassList.dexFile));
		FieldList.selectedField = ClassList.selectedEntry.getClassData().getStaticFields()[0];
		FieldItemEditor editor = Robolectric.buildActivity(FieldItemEditor.class).setup().get();
		assertEquals("7", editor.valueEdit.getText().toString());
		editor.valueEdit.setText("0x10");
		assertTrue(editor.save(ClassList.dexFile));
		Field field = saveAndReload("La/A;").getStaticFields().iterator().next();
		assertEquals("COUNT", field.getName());
		assertEquals(16, ((IntEncodedValue) field.getInitialValue()).getValue());
	}

	@Test
	public void aValueThatIsNoNumberIsRefused() {
		FieldItemNew adder = Robolectric.buildActivity(FieldItemNew.class).setup().get();
		adder.nameEdit.setText("COUNT");
		adder.typeEdit.setText("I");
		adder.flagsEdit.setText("public static");
		adder.valueEdit.setText("seven");
		assertFalse(adder.save(ClassList.dexFile));
		assertEquals(0, ClassList.selectedEntry.getClassData().getStaticFields().length);
	}

	@Test
	public void addsAMethodWithABodyAndRenamesIt() throws IOException {
		MethodItemNew adder = Robolectric.buildActivity(MethodItemNew.class).setup().get();
		adder.nameEdit.setText("make");
		adder.descriptorEdit.setText("(I)Ljava/lang/Object;");
		adder.flagsEdit.setText("public");
		assertTrue(adder.save(ClassList.dexFile));
		MethodList.setTarget(false, 0);
		MethodItemEditor editor = Robolectric.buildActivity(MethodItemEditor.class).setup().get();
		editor.nameEdit.setText("create");
		editor.flagsEdit.setText("public static");
		assertTrue(editor.save(ClassList.dexFile));
		assertTrue(MethodList.ownMethod);
		Method method = null;
		for (Method m : saveAndReload("La/A;").getDirectMethods()) {
			if (m.getName().equals("create")) {
				method = m;
			}
		}
		List<String> opcodes = new ArrayList<String>();
		for (Instruction insn : method.getImplementation().getInstructions()) {
			opcodes.add(insn.getOpcode().name);
		}
		assertEquals("[const/4, return-object]", opcodes.toString());
	}

	@Test
	public void renamesAClassButNotOntoAnother() {
		ClassList list = Robolectric.buildActivity(ClassList.class).setup().get();
		ClassList.showRenameDialog(list, "a/A");
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.editText1)).setText("a/B");
		dialog.findViewById(R.id.ok).performClick();
		assertTrue(dialog.isShowing());
		assertTrue(ClassList.classes.containsKey("a/A"));
		((EditText) dialog.findViewById(R.id.editText1)).setText("a/C");
		dialog.findViewById(R.id.ok).performClick();
		assertTrue(ClassList.classes.containsKey("a/C"));
		assertTrue(ClassList.classes.containsKey("a/B"));
		assertFalse(ClassList.classes.containsKey("a/A"));
	}

	@Test
	public void searchesTheStringsOfTheDex() throws InterruptedException {
		ClassList list = Robolectric.buildActivity(ClassList.class).setup().get();
		SearchClasses.results = null;
		ClassList.searchName = "hell";
		ClassList.ignoreCase = true;
		ClassList.startStringSearch(list);
		for (int i = 0; i < 100 && SearchClasses.results == null; i++) {
			Thread.sleep(50);
		}
		assertEquals("[a/A]", String.valueOf(SearchClasses.results));
	}

	@Test
	public void searchesTheCodeOfOneClass() throws InterruptedException {
		ClassItem item = Robolectric.buildActivity(ClassItem.class).setup().get();
		SearchMethods.names = null;
		ClassList.searchName = "const-string";
		item.searchInBackground();
		for (int i = 0; i < 100 && SearchMethods.names == null; i++) {
			Thread.sleep(50);
		}
		assertEquals("[hello]", String.valueOf(SearchMethods.names));
	}

	@Test
	public void aFailedWriteIsNoSave() {
		ClassList list = Robolectric.buildActivity(ClassList.class).setup().get();
		ClassList.modified = true;
		ClassList.file = new File(file, "classes.dex");
		new ClassListFinishTask(list).run();
		assertTrue(ClassList.modified);
		assertFalse(list.isFinishing());
	}
}
