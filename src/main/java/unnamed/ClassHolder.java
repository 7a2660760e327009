/*
 * Wraps one dexlib2 ClassDef. Header values are copied into public fields that callers edit
 * directly, while members are loaded into a ClassData only on first request. writeTo builds a new
 * ImmutableClassDef from the current header and either the edited or the original members. It
 * passes that class through the dex's renamer when there is one and adds it to the target dex.
 * Annotations are carried over unchanged.
 */
package unnamed;

import org.jf.dexlib2.iface.Annotation;
import org.jf.dexlib2.iface.ClassDef;
import org.jf.dexlib2.immutable.ImmutableClassDef;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/** One class of a DexFile: its header, editable in place, and its members (ClassData). */
public final class ClassHolder {
	public int accessFlags;
	/** Null for java/lang/Object. */
	public TypeItem superClass;
	/** Null when the class implements nothing. */
	public TypeList interfaces;
	/** Null when the class names no source file. */
	public StringRef sourceFile;

	private final DexFile dex;
	private final TypeItem type;
	private final ClassDef def;
	private final Set<? extends Annotation> annotations;
	/** Made from def on first use. */
	private ClassData data;

	ClassHolder(DexFile dex, ClassDef def) {
		this.dex = dex;
		this.def = def;
		// Types are made with TypeItem.loaded, and writeTo emits their original names, so renaming
		// is left to the renamer.
		type = TypeItem.loaded(dex, def.getType());
		accessFlags = def.getAccessFlags();
		if (def.getSuperclass() != null) {
			superClass = TypeItem.loaded(dex, def.getSuperclass());
		}
		// An empty interface list leaves interfaces null rather than holding an empty TypeList.
		if (!def.getInterfaces().isEmpty()) {
			List<TypeItem> list = new ArrayList<TypeItem>();
			for (String name : def.getInterfaces()) {
				list.add(TypeItem.loaded(dex, name));
			}
			interfaces = TypeList.intern(dex, list);
		}
		if (def.getSourceFile() != null) {
			sourceFile = new StringRef(def.getSourceFile());
		}
		annotations = def.getAnnotations();
	}

	public TypeItem getTypeRef() {
		return type;
	}

	public ClassData getClassData() {
		// If members are never requested, writeTo uses def's own fields and methods, so they go
		// out as read.
		if (data == null) {
			data = new ClassData(def);
		}
		return data;
	}

	public int getAccessFlags() {
		return accessFlags;
	}

	public TypeItem getSuperClass() {
		return superClass;
	}

	public TypeList getInterfaces() {
		return interfaces;
	}

	public StringRef getSourceFile() {
		return sourceFile;
	}

	/** Adds this class, as edited and with renamed types applied, to the target dex. */
	public void writeTo(DexFile target) {
		ClassDef out = new ImmutableClassDef(type.original, accessFlags,
				superClass == null ? null : superClass.original,
				interfaces == null ? null : interfaces.originals(),
				sourceFile == null ? null : sourceFile.getText(), annotations,
				data == null ? def.getFields() : data.fields(type.original),
				data == null ? def.getMethods() : data.methods(type.original));
		// The rewrite is applied to the finished class, after all edits.
		org.jf.dexlib2.rewriter.DexRewriter renamer = dex.renamer();
		if (renamer != null) {
			out = renamer.getClassDefRewriter().rewrite(out);
		}
		target.add(out, dex.opcodes);
	}

	/** Called after writeTo; the class stays editable, so nothing is dropped. */
	public void finish() {
	}
}
