/*
 * Before each test, smali assembles the classes B and BC, where BC extends B and implements
 * Runnable, into a temporary classes.dex that DexFile opens. Tests change the model in place,
 * class headers, fields, methods, code, pool strings and type names, then call saveAndReload,
 * which writes every ClassHolder into a fresh DexFile, serializes it and parses the bytes with
 * dexlib2, so each edit is checked by an independent reader. The last tests cover rejected input
 * and the MethodCode search helpers. The file and dex fields are rebuilt by assemble for every
 * test, so edits never leak between tests.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.jf.dexlib2.AccessFlags;
import org.jf.dexlib2.dexbacked.DexBackedDexFile;
import org.jf.dexlib2.iface.ClassDef;
import org.jf.dexlib2.iface.Field;
import org.jf.dexlib2.iface.Method;
import org.jf.dexlib2.iface.MethodImplementation;
import org.jf.dexlib2.iface.instruction.Instruction;
import org.jf.dexlib2.iface.instruction.ReferenceInstruction;
import org.jf.dexlib2.iface.value.IntEncodedValue;
import org.jf.dexlib2.immutable.value.ImmutableIntEncodedValue;
import org.jf.smali.Smali;
import org.jf.smali.SmaliOptions;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DexModelTest {
	/**
	 * B holds the static int COUNT with initial value 7, the instance field name, a static hello
	 * returning "Hello" and a virtual get that reads COUNT.
	 */
	private static final String B = ".class public La/B;\n.super Ljava/lang/Object;\n.source \"B.java\"\n"
			+ ".field public static COUNT:I = 0x7\n.field public name:Ljava/lang/String;\n"
			+ ".method public static hello()Ljava/lang/String;\n.registers 1\nconst-string v0, \"Hello\"\n"
			+ "return-object v0\n.end method\n"
			+ ".method public get()I\n.registers 2\nsget v0, La/B;->COUNT:I\nreturn v0\n.end method\n";
	/**
	 * BC's run calls B.hello and reads B.name, so its code holds references to B's type and
	 * members.
	 */
	private static final String BC = ".class public La/BC;\n.super La/B;\n.implements Ljava/lang/Runnable;\n"
			+ ".method public run()V\n.registers 2\ninvoke-static {}, La/B;->hello()Ljava/lang/String;\n"
			+ "iget-object v0, p0, La/B;->name:Ljava/lang/String;\nreturn-void\n.end method\n";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private File file;
	private DexFile dex;

	@Before
	public void assemble() throws IOException {
		List<String> sources = new ArrayList<String>();
		for (String text : new String[] {B, BC}) {
			File source = tmp.newFile();
			Files.write(source.toPath(), text.getBytes("UTF-8"));
			sources.add(source.getPath());
		}
		file = new File(tmp.getRoot(), "classes.dex");
		SmaliOptions options = new SmaliOptions();
		options.outputDexFile = file.getPath();
		assertTrue(Smali.assemble(options, sources));
		dex = new DexFile(file);
	}

	/**
	 * Linear search by type descriptor such as "La/B;"; a missing class fails the test.
	 */
	private ClassHolder holder(String type) {
		for (ClassHolder holder : (List<ClassHolder>) dex.classDefs.getItems()) {
			if (holder.getTypeRef().getText().equals(type)) {
				return holder;
			}
		}
		throw new AssertionError(type);
	}

	/**
	 * Matches on the method name only, so with overloads the first one in the array wins.
	 */
	private static MethodInfo method(MethodInfo[] methods, String name) {
		for (MethodInfo method : methods) {
			if (method.method.getName().getText().equals(name)) {
				return method;
			}
		}
		throw new AssertionError(name);
	}

	/** Saves as ClassList.save does and reloads with dexlib2; the header must be correct. */
	private Map<String, ClassDef> saveAndReload() throws IOException {
		// Each holder is written into the target and then finished; index sections are finished
		// before data sections, and only then is size() read to allocate the output.
		DexFile target = new DexFile((byte) 0);
		for (ClassHolder holder : (List<ClassHolder>) dex.classDefs.getItems()) {
			holder.writeTo(target);
			holder.finish();
		}
		target.finishIndex();
		target.finishData();
		byte[] data = new byte[target.size()];
		target.writeTo(new ByteWriter(data));
		// The signature is recomputed before the checksum because the dex checksum covers the
		// signature bytes; equality with the untouched copy shows writeTo already filled both
		// header fields.
		byte[] fixed = data.clone();
		Checksum.fixSignature(fixed);
		Checksum.fixChecksum(fixed);
		assertArrayEquals(data, fixed);
		Map<String, ClassDef> classes = new HashMap<String, ClassDef>();
		// Classes are keyed by type descriptor so tests can look them up directly.
		for (ClassDef def : new DexBackedDexFile(null, data).getClasses()) {
			classes.put(def.getType(), def);
		}
		return classes;
	}

	private static Method reloaded(ClassDef def, String name) {
		for (Method method : def.getMethods()) {
			if (method.getName().equals(name)) {
				return method;
			}
		}
		// null means no method of that name, which the tests use to confirm removals and renames.
		return null;
	}

	private static List<String> references(MethodImplementation code) {
		List<String> refs = new ArrayList<String>();
		for (Instruction insn : code.getInstructions()) {
			if (insn instanceof ReferenceInstruction) {
				// String references print as the bare text, field and method references as
				// class->name:type or class->name(params)return, as the expected lists show.
				refs.add(((ReferenceInstruction) insn).getReference().toString());
			}
		}
		return refs;
	}

	@Test
	public void opensAndListsClassesByTypeName() {
		List<String> names = new ArrayList<String>();
		for (ClassHolder holder : (List<ClassHolder>) dex.classDefs.getItems()) {
			names.add(holder.getTypeRef().getText());
		}
		assertTrue(names.containsAll(Arrays.asList("La/B;", "La/BC;")));
		// Exactly the two assembled classes, no more.
		assertEquals(2, names.size());
	}

	@Test
	public void rejectsAFileThatIsNoDex() throws IOException {
		File bad = tmp.newFile("bad.dex");
		byte[] bytes = new byte[200];
		// The first eight bytes follow the layout of a dex magic but with a different leading
		// word, and the rest is zero; the IOException message must mention the magic.
		System.arraycopy("zip\n035\0".getBytes("UTF-8"), 0, bytes, 0, 8);
		Files.write(bad.toPath(), bytes);
		try {
			new DexFile(bad);
			fail();
		} catch (IOException expected) {
			assertTrue(expected.getMessage(), expected.getMessage().contains("magic"));
		}
	}

	@Test
	public void editsTheClassHeader() throws IOException {
		ClassHolder bc = holder("La/BC;");
		// With a single interface, join(" ") yields just its descriptor.
		assertEquals("Ljava/lang/Runnable;", bc.getInterfaces().join(" "));
		bc.accessFlags = AccessFlags.PUBLIC.getValue() | AccessFlags.FINAL.getValue();
		// New types, type lists and strings are interned through the dex, so the new values are
		// pool items the writer can index.
		bc.superClass = TypeItem.intern(dex, "Ljava/lang/Thread;");
		bc.interfaces = TypeList.intern(dex, Arrays.asList(TypeItem.intern(dex, "Ljava/lang/Runnable;"),
				TypeItem.intern(dex, "Ljava/io/Serializable;")));
		bc.sourceFile = StringRef.intern(dex, "BC.java");
		ClassDef def = saveAndReload().get("La/BC;");
		assertEquals(bc.accessFlags, def.getAccessFlags());
		assertEquals("Ljava/lang/Thread;", def.getSuperclass());
		// The interfaces come back in the order given.
		assertEquals(Arrays.asList("Ljava/lang/Runnable;", "Ljava/io/Serializable;"), def.getInterfaces());
		assertEquals("BC.java", def.getSourceFile());
	}

	@Test
	public void listsAddsRemovesAndChangesFields() throws IOException {
		ClassData data = holder("La/B;").getClassData();
		assertEquals("COUNT", data.getStaticFields()[0].name);
		assertEquals(7, ((IntEncodedValue) data.getStaticFields()[0].initialValue).getValue());
		// COUNT goes from 7 to 9, MAX is added with 42, and removing instance field 0 drops name,
		// the only instance field; exactly two reloaded fields with these values prove all three
		// edits.
		data.getStaticFields()[0].initialValue = new ImmutableIntEncodedValue(9);
		data.addField(new FieldInfo("MAX", "I", AccessFlags.PUBLIC.getValue() | AccessFlags.STATIC.getValue(),
				new ImmutableIntEncodedValue(42)));
		data.removeInstanceField(0);
		Map<String, Integer> values = new HashMap<String, Integer>();
		for (Field field : saveAndReload().get("La/B;").getFields()) {
			values.put(field.getName(), ((IntEncodedValue) field.getInitialValue()).getValue());
		}
		assertEquals(Integer.valueOf(9), values.get("COUNT"));
		assertEquals(Integer.valueOf(42), values.get("MAX"));
		assertEquals(2, values.size());
	}

	@Test
	public void listsAddsRemovesAndChangesMethods() throws Exception {
		ClassData data = holder("La/B;").getClassData();
		assertEquals("()Ljava/lang/String;", method(data.getDirectMethods(), "hello").method.getPrototype()
				.getDescriptor());
		// hello is the only direct method because the smali declares no constructor, so index 0
		// removes it.
		data.removeDirectMethod(0);
		MethodInfo get = method(data.getVirtualMethods(), "get");
		get.method = new MethodRef("value", "()I");
		get.accessFlags |= AccessFlags.FINAL.getValue();
		MethodInfo twice = new MethodInfo("twice", "(I)I",
				AccessFlags.PUBLIC.getValue() | AccessFlags.STATIC.getValue(), null);
		data.addMethod(twice);
		new CodePrinter(twice).write(dex, ".registers 1\nadd-int/2addr p0, p0\nreturn p0");
		ClassDef def = saveAndReload().get("La/B;");
		assertEquals(null, reloaded(def, "hello"));
		assertEquals(null, reloaded(def, "get"));
		assertTrue(AccessFlags.FINAL.isSet(reloaded(def, "value").getAccessFlags()));
		assertEquals(2, com.google.common.collect.Iterables.size(reloaded(def, "twice").getImplementation().getInstructions()));
	}

	@Test
	public void printsCodeAndAssemblesItBack() throws Exception {
		MethodInfo hello = method(holder("La/B;").getClassData().getDirectMethods(), "hello");
		StringBuilder text = new StringBuilder();
		MethodCode writer = new CodePrinter(hello);
		// print writes only the method body, without the .method header, so the same text can be
		// fed back to write with Hello replaced by Bye.
		writer.print(new TextOutput(text));
		assertTrue(text.toString(), text.toString().contains("const-string v0, \"Hello\""));
		assertFalse(text.toString().contains(".method"));
		writer.write(dex, text.toString().replace("Hello", "Bye"));
		Method saved = reloaded(saveAndReload().get("La/B;"), "hello");
		assertEquals(Arrays.asList("Bye"), references(saved.getImplementation()));
	}

	@Test
	public void changesAStringOfThePoolWhereverItIsUsed() throws IOException {
		List<String> strings = dex.getStrings();
		// The list holds only "Hello", not the type and member names a dex string pool also
		// carries; setting it updates the string wherever the code references it.
		assertEquals(Arrays.asList("Hello"), strings);
		strings.set(0, "Hi");
		dex.setStrings(strings);
		assertEquals(Arrays.asList("Hi"), dex.getStrings());
		Method saved = reloaded(saveAndReload().get("La/B;"), "hello");
		assertEquals(Arrays.asList("Hi"), references(saved.getImplementation()));
	}

	@Test
	public void codeWithASyntaxErrorLeavesTheMethodUnchanged() {
		MethodInfo hello = method(holder("La/B;").getClassData().getDirectMethods(), "hello");
		MethodImplementation code = hello.code;
		try {
			// The missing comma after v0 makes assembly fail; write throws with a message and
			// hello.code stays the same object as before.
			new CodePrinter(hello).write(dex, ".registers 1\nconst-string v0 \"Hi\"\nreturn-object v0");
			fail();
		} catch (Exception e) {
			assertNotNull(e.getMessage());
		}
		assertSame(code, hello.code);
	}

	@Test
	public void renamesATypeEverywhereButNotItsPrefix() throws IOException {
		for (TypeItem type : (List<TypeItem>) dex.typeIds.getItems()) {
			if (type.getText().equals("La/B;")) {
				// setText changes the shared TypeItem, so BC's superclass reads La/X; at once, and
				// the references in run and get follow after reload, while La/BC;, which starts
				// with the text La/B, keeps its name.
				type.setText("La/X;");
			}
		}
		assertEquals("La/X;", holder("La/BC;").getSuperClass().getText());
		Map<String, ClassDef> classes = saveAndReload();
		assertEquals(new java.util.HashSet<String>(Arrays.asList("La/X;", "La/BC;")), classes.keySet());
		ClassDef bc = classes.get("La/BC;");
		assertEquals("La/X;", bc.getSuperclass());
		assertEquals(Arrays.asList("La/X;->hello()Ljava/lang/String;", "La/X;->name:Ljava/lang/String;"),
				references(reloaded(bc, "run").getImplementation()));
		assertEquals(Arrays.asList("La/X;->COUNT:I"),
				references(reloaded(classes.get("La/X;"), "get").getImplementation()));
	}

	@Test
	public void findsMethodsByStringCodeAndReference() {
		MethodInfo hello = method(holder("La/B;").getClassData().getDirectMethods(), "hello");
		MethodInfo get = method(holder("La/B;").getClassData().getVirtualMethods(), "get");
		MethodInfo run = method(holder("La/BC;").getClassData().getVirtualMethods(), "run");
		// With true, lower-case "hell" still finds "Hello", while with false "HELL" does not;
		// matchesString works on instruction text, so "SGET V0" matches get but "sget" does not
		// match hello.
		assertTrue(MethodCode.referencesString(hello, "hell", true));
		assertFalse(MethodCode.referencesString(hello, "HELL", false));
		assertTrue(MethodCode.matchesString(get, "SGET V0", true));
		assertFalse(MethodCode.matchesString(hello, "sget", true));
		// referencesMember accepts the class as "a/B" or "La/B;" but needs the full member name,
		// so "hell" fails; matchesMember accepts the partial name, and get references COUNT rather
		// than any hello member.
		assertTrue(MethodCode.referencesMember(run, "a/B", "hello", ""));
		assertTrue(MethodCode.referencesMember(run, "La/B;", "", "name"));
		assertFalse(MethodCode.referencesMember(run, "a/B", "hell", ""));
		assertTrue(MethodCode.matchesMember(run, "a/B", "hell", ""));
		assertFalse(MethodCode.matchesMember(get, "", "hell", ""));
	}
}
