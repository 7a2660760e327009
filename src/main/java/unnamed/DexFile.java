/*
 * Holds a dex file in one of two roles. Opened from a file, it loads the classes as ClassHolder
 * items and the type names as TypeItems; getStrings and setStrings edit string constants in place,
 * and renamer gives the rewriter for renamed types. As a save target, it collects ClassDefs
 * through add. finishIndex then interns them into a DexPool, and finishData writes the pool to
 * bytes. Only after that do size and writeTo give the result, so the calls must come in that
 * order.
 */
package unnamed;

import org.jf.dexlib2.Opcodes;
import org.jf.dexlib2.dexbacked.DexBackedDexFile;
import org.jf.dexlib2.iface.ClassDef;
import org.jf.dexlib2.iface.instruction.Instruction;
import org.jf.dexlib2.iface.instruction.ReferenceInstruction;
import org.jf.dexlib2.iface.instruction.formats.Instruction21c;
import org.jf.dexlib2.iface.instruction.formats.Instruction31c;
import org.jf.dexlib2.iface.reference.StringReference;
import org.jf.dexlib2.iface.value.StringEncodedValue;
import org.jf.dexlib2.immutable.ImmutableMethodImplementation;
import org.jf.dexlib2.immutable.instruction.ImmutableInstruction21c;
import org.jf.dexlib2.immutable.instruction.ImmutableInstruction31c;
import org.jf.dexlib2.immutable.reference.ImmutableStringReference;
import org.jf.dexlib2.immutable.value.ImmutableStringEncodedValue;
import org.jf.dexlib2.rewriter.InstructionRewriter;
import org.jf.dexlib2.rewriter.DexRewriter;
import org.jf.dexlib2.rewriter.Rewriter;
import org.jf.dexlib2.rewriter.RewriterModule;
import org.jf.dexlib2.rewriter.Rewriters;
import org.jf.dexlib2.rewriter.TypeRewriter;
import org.jf.dexlib2.util.DexUtil;
import org.jf.dexlib2.writer.io.MemoryDataStore;
import org.jf.dexlib2.writer.pool.DexPool;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * A dex file opened for editing: its classes (ClassHolder) and its types (TypeItem). A type renamed
 * with TypeItem.setText is renamed in every reference when the classes are written. An empty
 * DexFile is the target of a save: its classes come from writeTo of each ClassHolder.
 */
public final class DexFile {

	public static final class Section {
		/**
		 * A raw list; classDefs holds ClassHolder items.
		 */
		final List items = new ArrayList();

		public List getItems() {
			return items;
		}
	}

	public final Section classDefs = new Section();
	public final Section typeIds = new Section();
	/** The loaded types by their name in the file. */
	final Map<String, TypeItem> types = new HashMap<String, TypeItem>();
	/**
	 * Taken from the opened file, or from the first class added to an empty one; null until then.
	 */
	Opcodes opcodes;
	/**
	 * Classes waiting for finishIndex, which empties the list.
	 */
	private final List<ClassDef> written = new ArrayList<ClassDef>();
	private DexPool pool;
	/**
	 * Null until finishData runs.
	 */
	private byte[] bytes;
	private DexRewriter renamer;
	/** What getStrings returned last. */
	private List<String> listedStrings;
	/** Cleared by TypeItem.setText; renamer is up to date while it is set. */
	boolean renamerKnown;

	public DexFile(File file) throws IOException {
		DexBackedDexFile dex;
		InputStream in = new BufferedInputStream(new FileInputStream(file));
		try {
			// The whole file is read into memory, so the stream is closed right afterwards, even
			// on failure.
			dex = DexBackedDexFile.fromInputStream(null, in);
		} catch (DexBackedDexFile.NotADexFile | DexUtil.InvalidFile | DexUtil.UnsupportedFile e) {
			throw new IOException(file.getName() + ": " + e.getMessage(), e);
		} finally {
			in.close();
		}
		opcodes = dex.getOpcodes();
		// Types are registered before the classes are wrapped.
		for (String name : dex.getTypeSection()) {
			TypeItem.add(this, name);
		}
		for (ClassDef def : dex.getClasses()) {
			classDefs.items.add(new ClassHolder(this, def));
		}
	}

	/** An empty dex, to be filled by ClassHolder.writeTo. */
	public DexFile(byte empty) {
	}

	void add(ClassDef def, Opcodes from) {
		// The first added class's opcodes are kept; later ones do not change them.
		if (opcodes == null) {
			opcodes = from;
		}
		written.add(def);
	}

	/** Builds the string, type, proto, field and method indexes of the written classes. */
	public void finishIndex() {
		// When no class brought opcodes, the default opcodes are used.
		pool = new DexPool(opcodes != null ? opcodes : Opcodes.getDefault());
		for (ClassDef def : written) {
			pool.internClass(def);
		}
		written.clear();
	}

	/** Lays out the data and makes the bytes, signature and checksum included. */
	public void finishData() throws IOException {
		MemoryDataStore store = new MemoryDataStore();
		pool.writeTo(store);
		bytes = store.getData();
		// The pool is dropped once written, so finishData needs a fresh finishIndex before it can
		// run again.
		pool = null;
	}

	public int size() {
		return bytes.length;
	}

	public void writeTo(ByteWriter out) {
		out.write(bytes);
	}

	/**
	 * The string constants of the code (const-string) and the static String values, sorted, each
	 * once. setStrings takes this list back, edited in place.
	 */
	public List<String> getStrings() {
		// The TreeSet sorts the strings and keeps each one only once, across all classes and both
		// method lists.
		TreeSet<String> strings = new TreeSet<String>();
		for (ClassHolder holder : (List<ClassHolder>) classDefs.items) {
			ClassData data = holder.getClassData();
			for (MethodInfo[] methods : new MethodInfo[][] {data.getDirectMethods(), data.getVirtualMethods()}) {
				for (MethodInfo method : methods) {
					if (method.code != null) {
						for (Instruction insn : method.code.getInstructions()) {
							if (stringOf(insn) != null) {
								strings.add(stringOf(insn));
							}
						}
					}
				}
			}
			for (FieldInfo field : data.getStaticFields()) {
				if (field.initialValue instanceof StringEncodedValue) {
					strings.add(((StringEncodedValue) field.initialValue).getValue());
				}
			}
		}
		// Two copies are made: the kept one is what setStrings compares against, so edits to the
		// returned list do not change it.
		listedStrings = new ArrayList<String>(strings);
		return new ArrayList<String>(strings);
	}

	/** The list getStrings gave, as the user edited it: each changed string is changed wherever it is used. */
	public void setStrings(List edited) {
		final Map<String, String> changed = new HashMap<String, String>();
		// Compares by index, so edited must have the order and length that getStrings gave. For
		// example, if entry 2 was "a" and is now "b", every use of "a" becomes "b".
		for (int i = 0; i < listedStrings.size(); i++) {
			if (!listedStrings.get(i).equals(edited.get(i))) {
				changed.put(listedStrings.get(i), (String) edited.get(i));
			}
		}
		// When nothing changed, no rewriting is done at all.
		if (changed.isEmpty()) {
			return;
		}
		DexRewriter rewriter = new DexRewriter(new RewriterModule() {
			@Override
			public Rewriter<Instruction> getInstructionRewriter(Rewriters rewriters) {
				return new InstructionRewriter(rewriters) {
					@Override
					public Instruction rewrite(Instruction insn) {
						String text = stringOf(insn) == null ? null : changed.get(stringOf(insn));
						// Only the 21c and 31c forms get a new string reference; every other
						// instruction goes through the default rewrite.
						if (text != null && insn instanceof Instruction21c) {
							return new ImmutableInstruction21c(insn.getOpcode(), ((Instruction21c) insn).getRegisterA(),
									new ImmutableStringReference(text));
						}
						if (text != null && insn instanceof Instruction31c) {
							return new ImmutableInstruction31c(insn.getOpcode(), ((Instruction31c) insn).getRegisterA(),
									new ImmutableStringReference(text));
						}
						return super.rewrite(insn);
					}
				};
			}
		});
		for (ClassHolder holder : (List<ClassHolder>) classDefs.items) {
			ClassData data = holder.getClassData();
			for (MethodInfo[] methods : new MethodInfo[][] {data.getDirectMethods(), data.getVirtualMethods()}) {
				for (MethodInfo method : methods) {
					if (method.code != null) {
						for (Instruction insn : method.code.getInstructions()) {
							// A method is rewritten only when it uses a changed string; the whole
							// method is rewritten at once, so the scan stops at the first hit.
							if (stringOf(insn) != null && changed.containsKey(stringOf(insn))) {
								method.code = ImmutableMethodImplementation.of(
										rewriter.getMethodImplementationRewriter().rewrite(method.code));
								break;
							}
						}
					}
				}
			}
			for (FieldInfo field : data.getStaticFields()) {
				if (field.initialValue instanceof StringEncodedValue
						&& changed.containsKey(((StringEncodedValue) field.initialValue).getValue())) {
					// Static String values are replaced directly.
					field.initialValue = new ImmutableStringEncodedValue(
							changed.get(((StringEncodedValue) field.initialValue).getValue()));
				}
			}
		}
	}

	/** The string of a const-string instruction, else null. */
	private static String stringOf(Instruction insn) {
		return insn instanceof ReferenceInstruction && ((ReferenceInstruction) insn).getReference() instanceof StringReference
				? ((StringReference) ((ReferenceInstruction) insn).getReference()).getString() : null;
	}

	/** Null while no type has been renamed, else the rewriter that applies the new names. */
	DexRewriter renamer() {
		// Cached until TypeItem.setText clears renamerKnown, so the map is rebuilt only after a
		// rename.
		if (renamerKnown) {
			return renamer;
		}
		renamerKnown = true;
		final Map<String, String> renamed = new HashMap<String, String>();
		for (TypeItem type : types.values()) {
			// A type counts as renamed when its current text differs from the name it was loaded
			// with.
			if (!type.original.equals(type.getText())) {
				renamed.put(type.original, type.getText());
			}
		}
		if (renamed.isEmpty()) {
			return renamer = null;
		}
		return renamer = new DexRewriter(new RewriterModule() {
			@Override
			public Rewriter<String> getTypeRewriter(Rewriters rewriters) {
				return new TypeRewriter() {
					@Override
					protected String rewriteUnwrappedType(String value) {
						String name = renamed.get(value);
						return name != null ? name : value;
					}
				};
			}
		});
	}
}
